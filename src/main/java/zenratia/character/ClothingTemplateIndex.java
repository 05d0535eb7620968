/*
 * Loads the clothing templates as raw rows. expand() then turns each template into one Clothing
 * per listed variant, with id "templateId.variant" and name "Name (variant)". getClothing returns
 * nothing until expand has run after create.
 */
package zenratia.character;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import zenratia.client.net.character.Clothing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The clothing templates read from character/clothing.txt, one
 *  "id;Name;variant,variant,..." a line.
 */
public class ClothingTemplateIndex {

    static Logger log = LoggerFactory.getLogger(ClothingTemplateIndex.class);

    private List<String[]> templates;
    private List<Clothing> clothing = new ArrayList<>();

    public static ClothingTemplateIndex create( Function<String, String> loader ) {
        ClothingTemplateIndex result = new ClothingTemplateIndex();
        // The rows are kept unparsed, and nothing is split into variants until expand runs.
        result.templates = RaceTypeIndex.readRows(loader, "character/clothing.txt");
        return result;
    }

    /**
     *  Makes one wearable item of each template in each of its variants.
     */
    public void expand() {
        // Clearing first keeps a repeat call from duplicating items, and the same list object is
        // refilled.
        clothing.clear();
        for( String[] template : templates ) {
            // Spaces around commas are dropped. For a row "hat;Hat;red, blue" this gives the ids
            // hat.red and hat.blue, named "Hat (red)" and "Hat (blue)".
            for( String variant : template[2].split("\\s*,\\s*") ) {
                clothing.add(new Clothing(template[0] + "." + variant, template[1] + " (" + variant + ")"));
            }
        }
    }

    public List<Clothing> getClothing() {
        return clothing;
    }
}
