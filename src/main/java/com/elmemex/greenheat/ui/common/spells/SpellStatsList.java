/*
 * Renders up to three spell stats in one row, each as an icon, a formatted value and an expanding
 * spacer. update rebuilds the row from scratch. Each stat's type chooses a formatter, and its name
 * picks the icon drawable from the icons map. Changed stats use the green label style.
 */
package com.elmemex.greenheat.ui.common.spells;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.ui.model.spells.SpellStat;
import com.elmemex.greenheat.ui.model.spells.SpellStatType;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SpellStatsList extends Table {

    /**
     * Maps stat names to skin drawable names. Several stats share an icon, such as the three that
     * use "flash".
     */
    private Map<String, String> icons = new HashMap<String, String>(){{
        put("cd", "sand-clock");
        put("heal", "heart");
        put("block", "shield");
        put("duration", "timer");
        put("dmg", "flash");
        put("dmgToDamagedEnemies", "flash");

        put("damagePerSecond", "fire");
        put("chance", "percentage");
        put("velocityModifier", "snail");
        put("hpCost", "heart-with-bite");

        put("spellDamageMultiplier", "rocket-hitting-target");
        put("amplifyMagicDamage", "rocket-hitting-target");
        put("increaseAttackDmg", "flash");
        put("increaseMaxHP", "heart");
    }};

    /**
     * "#" prints whole numbers only, for example 2.6 becomes "3". "#.##" keeps at most two
     * decimals, for example 1.5 becomes "1.5".
     */
    private DecimalFormat decimalFormat =  new DecimalFormat("#");
    private DecimalFormat floatFormat=  new DecimalFormat("#.##");

    private I18NBundle bundle;

    public SpellStatsList(I18NBundle bundle, Skin skin){
        setSkin(skin);
        this.bundle = bundle;
    }

    public void update(Array<SpellStat> stats) {
        clear();

        if (stats == null){
            return;
        }

        // Only the first three stats are shown. Any others are ignored.
        for (int i = 0; i < Math.min(stats.size, 3); i++) {
            SpellStat spellStat = stats.get(i);

            String formattedValue = spellStat.type==SpellStatType.FLOAT? formatDouble(spellStat.value)
                    : spellStat.type==SpellStatType.INT? formatInt(spellStat.value)
                    : spellStat.type==SpellStatType.TIME? formatTime(spellStat.value)
                    : spellStat.type==SpellStatType.PERCENT? formatPercent(spellStat.value)
                    : spellStat.type==SpellStatType.RELATIVE_PERCENT? formatRelativePercent(spellStat.value) : "-";

            String icon = icons.get(spellStat.name);
            addStat(formattedValue, spellStat.isChanged, icon);
        }
    }

    private void addStat(String formattedValue, boolean isChanged, String icon){
        add(new Image(getSkin().getDrawable(icon))).size(25);

        String style = isChanged?"small-green":"default";

        add(new Label(formattedValue, getSkin(),style)).padLeft(3);
        // Each stat takes three cells, so the empty expandX cell spreads the stats across the row.
        add().expandX();
    }

    private String formatInt(Object o){
        return decimalFormat.format(o);
    }

    private String formatDouble(Object o){
        return  floatFormat.format(o);
    }

    private String formatTime(Object o){
        return formatInt(o)+" "+bundle.get("Sec");
    }

    private String formatPercent(Object o){
        return formatInt(o)+"%";
    }

    /**
     * The value must be a boxed Float for the cast. Values above 19 are already percentages, so 25
     * becomes "+25%". Values between 0 and 1 are reductions, so 0.8 becomes "-20%". Other values
     * are multipliers, so 1.5 becomes "+50%".
     */
    private String formatRelativePercent(Object o){
        float v = (float)o;
        if (v > 19){
            return "+"+ decimalFormat.format(o)+"%";
        }

        if (v > 0 && v < 1) {
            return "-"+ decimalFormat.format((1-v)*100)+"%";
        }

        return "+"+ decimalFormat.format((v-1)*100)+"%";
    }
}
