/*
 * Turns a character's class and equipped item ids into the path of its .scml animation file, and
 * records on the shared EngineWorldWrapper which weapon and armor set part to show. The set
 * variant is the second-to-last character of the item id, so an id ending in "3a" gives "weapon_3"
 * or "armor_3". resolveAll handles the weapon slot (index 0) and then the armor slot (index 1) and
 * returns the armor's path, which equals the weapon's because the path depends only on the class.
 */
package com.elmemex.greenheat.utils;

import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.character.templates.MysticTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;

public class SetResolver {

    public static String resolveAll(CharacterTemplate characterTemplate) {
        resolveWeapon(characterTemplate.characterClass, characterTemplate.equipSlots.get(0));
        return resolveArmor(characterTemplate.characterClass, characterTemplate.equipSlots.get(1));
    }

    public static String resolve(String characterClass, String slotItemId, boolean isWeapon) {
        String setPartId = null;
        String urlId = (isWeapon) ? "weapon_" : "armor_";
        // An id shorter than two characters throws StringIndexOutOfBoundsException here.
        char setD = slotItemId.charAt(slotItemId.length() - 2);
        String path = null;
        switch (characterClass) {
            case "mystic":
                path = "mystic_single" + EngineWorldWrapper.getInstance().SLASH + "mystic";
                if (isWeapon) {
                    // For mystic, a weapon from set 5 turns the default bullet off and any other
                    // set turns it on; the cast needs the current template to be a MysticTemplate.
                    if (setD == '5')
                        ((MysticTemplate) EngineWorldWrapper.getInstance().getCharacterTemplate()).isDefaultBullet = false;
                    else {
                        ((MysticTemplate) EngineWorldWrapper.getInstance().getCharacterTemplate()).isDefaultBullet = true;

                    }
                }
                setPartId = urlId + setD;
                break;

            case "cyborg":
                path = "cyborg_single" + EngineWorldWrapper.getInstance().SLASH + "cyborg";
                setPartId = urlId + setD;
                break;
            case "mutant":
                // The mutant class uses the stalker animation folder and file.
                path = "stalker_single" + EngineWorldWrapper.getInstance().SLASH + "stalker";
                setPartId = urlId + setD;
                break;

            default:
                // An unknown class throws before any set part is recorded.
                throw new IllegalArgumentException("unknown class");
        }
        if (isWeapon)
            EngineWorldWrapper.getInstance().setCharMapWeapon(setPartId);
        else EngineWorldWrapper.getInstance().setCharMapArmor(setPartId);
        // With SLASH as "/", cyborg gives scml/cyborg_single/cyborg.scml.
        path = "scml" + EngineWorldWrapper.getInstance().SLASH + path + ".scml";
        return path;
    }

    public static String resolveArmor(String characterClass, String slotItemId) {
        return resolve(characterClass, slotItemId, false);
    }

    public static void resolveWeapon(String characterClass, String slotItemId) {
         resolve(characterClass, slotItemId, true);
    }


    public String resolveEquip(String characterClass, String slotItemId) {
        return null;
    }
}
