/*
 * Loads race ids and display names. With playableOnly set, only rows whose third field is exactly
 * "playable" are kept. Ids keep file order, and names are looked up by id. The same class also
 * holds readRows, the line parser that the body and clothing indexes share.
 */
package zenratia.character;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The races read from character/races.txt, one "id;Name;playable" or
 *  "id;Name;npc" a line.
 */
public class RaceTypeIndex {

    static Logger log = LoggerFactory.getLogger(RaceTypeIndex.class);

    private List<String> ids = new ArrayList<>();
    private Map<String, String> names = new HashMap<>();

    public static RaceTypeIndex create( Function<String, String> loader, boolean playableOnly ) {
        RaceTypeIndex result = new RaceTypeIndex();
        for( String[] row : readRows(loader, "character/races.txt") ) {
            // With playableOnly, any third field other than "playable" drops the row, including
            // "npc" or a misspelling. The && means row[2] is read only in that case.
            if( playableOnly && !"playable".equals(row[2]) ) {
                continue;
            }
            result.ids.add(row[0]);
            result.names.put(row[0], row[1]);
        }
        log.info("Loaded races:" + result.ids);
        return result;
    }

    public List<String> getIds() {
        return ids;
    }

    public String getName( String id ) {
        return names.get(id);
    }

    /**
     *  Splits the text at id into rows of ';' separated fields, skipping
     *  blank lines and '#' comments.
     */
    static List<String[]> readRows( Function<String, String> loader, String id ) {
        // A null from the loader means the resource is missing. That is an error, not an empty
        // index.
        String text = loader.apply(id);
        if( text == null ) {
            throw new IllegalArgumentException("No text found for:" + id);
        }
        List<String[]> result = new ArrayList<>();
        // Splitting on '\n' leaves the '\r' of Windows line ends, and trim removes it.
        for( String line : text.split("\n") ) {
            line = line.trim();
            if( !line.isEmpty() && !line.startsWith("#") ) {
                // Spaces around each ';' are dropped, so "a ; b;c" gives [a, b, c]. String.split
                // also drops trailing empty fields, so "a;b;" gives only two fields.
                result.add(line.split("\\s*;\\s*"));
            }
        }
        return result;
    }
}
