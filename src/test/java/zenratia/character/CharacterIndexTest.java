/*
 * Checks that the character tables read through a text lookup become indexes: races can be
 * filtered by their playable field, and clothing templates expand into one entry for each listed
 * variant.
 */
package zenratia.character;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import zenratia.client.net.character.Clothing;

class CharacterIndexTest {

    /**
     * The race table holds a comment line, a blank line and spaces around fields, so the tests
     * also show that these are skipped or trimmed: the id "human" and the name "Human" come from
     * "human; Human; playable".
     */
    private static final Map<String, String> TEXTS = Map.of(
            "character/races.txt", "# id;Name;playable\nhuman; Human; playable\n\ngoblin;Goblin;npc\n",
            "character/clothing.txt", "shirt;Shirt;red, blue\ncloak;Cloak;grey\n");

    @Test
    void racesCanBeLimitedToPlayableOnes() {
        assertEquals(List.of("human"), RaceTypeIndex.create(TEXTS::get, true).getIds());
        RaceTypeIndex all = RaceTypeIndex.create(TEXTS::get, false);
        assertEquals(List.of("human", "goblin"), all.getIds());
        assertEquals("Human", all.getName("human"));
    }

    @Test
    void clothingExpandsEachTemplateIntoItsVariants() {
        ClothingTemplateIndex index = ClothingTemplateIndex.create(TEXTS::get);
        // expand() runs twice, yet the list holds only three entries, so a second call does not
        // add the variants again.
        index.expand();
        index.expand();
        assertEquals(List.of("shirt.red", "shirt.blue", "cloak.grey"),
                     index.getClothing().stream().map(Clothing::getId).collect(Collectors.toList()));
        // Entry 1 is the second variant of the first template, and its text puts the variant in
        // parentheses after the template name.
        assertEquals("Shirt (blue)", index.getClothing().get(1).toString());
    }
}
