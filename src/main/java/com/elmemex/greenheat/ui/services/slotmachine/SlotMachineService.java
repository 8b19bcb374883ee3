/*
 * Runs one slot machine round for a character. load builds the symbol table from the character's
 * level and binds the saved history. calcResult picks three symbol names, and processReward pays
 * them out. load must run before the other methods because items and history are set there.
 * processReward turns the spun names into per-name rewards, records them newest-first in the
 * shared history, applies them to consumable grid points or gold, and saves the character.
 */
package com.elmemex.greenheat.ui.services.slotmachine;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.ui.model.slotmachine.SlotMachineHistoryItem;
import com.elmemex.greenheat.ui.model.slotmachine.SlotMachineItem;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SlotMachineService {
    public Array<SlotMachineItem> items;
    public Array<SlotMachineHistoryItem> history;
    private CharacterTemplate character;

    public SlotMachineService(CharacterTemplate character) {
        this.character = character;
    }

    /**
     * Rewards scale with level. At lvl 10 a coin pays 10, 20 or 40 for one, two or three matches,
     * and each other symbol pays 2, 2 or 10. Because of integer division, the single reward is 0
     * below lvl 5 and the double reward is 0 below lvl 4.
     */
    public void load() {
        int lvl = character.lvl;

        int singleRew = lvl;
        int doubleRew = lvl * 2;
        int tripleRew = lvl * 4;
        // The second argument is compared in calcResult against a roll of 0 to 100, so coin hits
        // on 15 of the 101 possible rolls and every other symbol hits on 5.
        items = Array.with(
                new SlotMachineItem("coin", 15, singleRew, doubleRew, tripleRew),
                new SlotMachineItem("hp", 5, singleRew / 5, singleRew / 4, singleRew),
                new SlotMachineItem("rad", 5, singleRew / 5, singleRew / 4, singleRew),
                new SlotMachineItem("ghost_warrior", 5, singleRew / 5, singleRew / 4, singleRew),
                new SlotMachineItem("gang", 5, singleRew / 5, singleRew / 4, singleRew),
                new SlotMachineItem("mutant_big", 5, singleRew / 5, singleRew / 4, singleRew),
                new SlotMachineItem("wolf", 5, singleRew / 5, singleRew / 4, singleRew),
                new SlotMachineItem("zombie_scientist", 5, singleRew / 5, singleRew / 4, singleRew)
        );

        // This is the same Array the character holds, so entries added through addHistoryItem are
        // part of the character data when it is saved.
        history = character.slotMachineHistory;
    }

    /**
     * Each symbol rolls on its own. Among the symbols whose roll fell under their percent, the one
     * with the highest roll wins and fills all three slots. Example: coin rolls 12 and wolf rolls
     * 3, both hits, so coin wins with 12.
     */
    public Array<String> calcResult() {
        Array<String> result = new Array<String>(3);

        Map<String, Integer> map = new HashMap<>();

        for (SlotMachineItem item : items) {
            int random = MathUtils.random(0, 100);
            if (random < item.percent) {
                map.put(item.name, random);
            }
        }

        Map.Entry<String, Integer> largestEntry = new AbstractMap.SimpleEntry<>(null, Integer.MIN_VALUE);
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // An equal roll replaces the current winner on a coin flip, and the order of
            // comparison follows HashMap iteration.
            if (entry.getValue() > largestEntry.getValue() ||
                    (entry.getValue().equals(largestEntry.getValue()) && MathUtils.random(0, 1) == 0)) {
                largestEntry = entry;
            }
        }

        // The key stays null when nothing hit, because only a real hit replaces the seed entry.
        String name = largestEntry.getKey();
        if (name != null) {
            result.addAll(name, name, name);
        } else {
            // On a miss, the eight items are doubled to sixteen entries, shuffled, and the first
            // three names are shown. Since each name appears exactly twice, a miss shows at most
            // two of one symbol and can never pay triple.
            Array<SlotMachineItem> localItems = new Array(items);
            localItems.addAll(localItems);
            localItems.shuffle();
            result.addAll(localItems.get(0).name, localItems.get(1).name, localItems.get(2).name);
        }

        return result;
    }

    /**
     * Walks the names in order: the first occurrence pays single, the second raises that name to
     * double, and the third pays triple. Example for coin, coin, hp: coin is recorded at single,
     * then updated to double in both the map and its history entry, then hp is added at single,
     * and both history entries are stored.
     */
    public Map<String, Integer> processReward(Array<String> result) {
        Map<String, Integer> rewards = new LinkedHashMap<>();
        Array<SlotMachineHistoryItem> historyItems = new Array<>();
        Map<String, Integer> matches = new HashMap<>();
        for (String name : result) {
            SlotMachineItem item = this.findItem(name);

            // The third match of a name pays triple. Matches are counted, because the single and
            // double rewards can be equal, e.g. 2 and 2 at lvl 10.
            if (matches.merge(name, 1, Integer::sum) == 3) {
                rewards.put(name, item.tripleReward);

                // A third match means all three names are equal, so the pending history is cleared
                // and replaced by one triple entry.
                historyItems.clear();
                historyItems.add(new SlotMachineHistoryItem(name, item.tripleReward));
            } else if (rewards.containsKey(name)) {
                int reward = item.doubleReward;
                rewards.put(name, reward);

                for (SlotMachineHistoryItem historyItem : historyItems) {
                    if (historyItem.name.equals(name)) {
                        historyItem.rewardAmount = reward;
                    }
                }
            } else {
                int reward = item.singleReward;

                rewards.put(name, reward);

                historyItems.add(new SlotMachineHistoryItem(name, reward));
            }
        }

        for (SlotMachineHistoryItem historyItem : historyItems) {
            this.addHistoryItem(historyItem);
        }


        // LinkedHashMap keeps payouts in order of first appearance in the spin. hp and rad add to
        // the matching consumable grid items, and every other name, creature symbols included, is
        // paid as gold.
        for (String name : rewards.keySet()) {
            switch (name) {
                case "hp":
                    character.consumablesGrid.find("healByPot").curPoints += rewards.get(name);
                    break;
                case "mp":
                    character.consumablesGrid.find("mpByPot").curPoints += rewards.get(name);
                    break;
                case "rad":
                    character.consumablesGrid.find("radByPot").curPoints += rewards.get(name);
                    break;
                default:
                    character.addGold(rewards.get(name));
            }
        }
        // addHistoryItem has already saved once per entry; this save also covers the grid and gold
        // changes.
        CharHolder.getInstance().saveChar(character.dataFile);

        return rewards;
    }

    /**
     * Returns the first item with an equal name, or null when none matches.
     */
    public SlotMachineItem findItem(String name) {
        SlotMachineItem found = null;
        for (SlotMachineItem item : items) {
            if (item.name.equals(name)) {
                found = item;
                break;
            }
        }

        return found;
    }

    /**
     * Keeps the newest entry first. Below six entries it inserts at the front; otherwise it shifts
     * everything right, dropping the last entry, so a list that has reached six keeps its size.
     */
    public void addHistoryItem(SlotMachineHistoryItem historyItem) {
        if (this.history.size >= 6) {
            for (int i = this.history.size - 1; i >= 1; i--) {
                this.history.set(i, this.history.get(i - 1));
            }
            this.history.set(0, historyItem);
        } else {
            this.history.insert(0, historyItem);
        }
        character.slotMachineHistory = this.history;

        CharHolder.getInstance().saveChar(character.dataFile);
    }
}
