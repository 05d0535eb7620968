/*
 * Indexes body configurations by race from a ';'-separated text resource that create() reads
 * through the parser RaceTypeIndex.readRows shares. After that, getConfigs lists a race's
 * configuration ids in file order, and getName maps a configuration id to its display name.
 */
package zenratia.character;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The body configurations of each race read from character/bodies.txt,
 *  one "race;id;Name" a line.
 */
public class BodyConfigIndex {

    static Logger log = LoggerFactory.getLogger(BodyConfigIndex.class);

    private ListMultimap<String, String> configs = ArrayListMultimap.create();
    private Map<String, String> names = new HashMap<>();

    public static BodyConfigIndex create( Function<String, String> loader ) {
        BodyConfigIndex result = new BodyConfigIndex();
        for( String[] row : RaceTypeIndex.readRows(loader, "character/bodies.txt") ) {
            // Column 0 is the race and column 1 the id. Names are keyed by id alone, so an id
            // repeated under two races keeps the name from the later row.
            result.configs.put(row[0], row[1]);
            result.names.put(row[1], row[2]);
        }
        return result;
    }

    public List<String> getConfigs( String race ) {
        // ArrayListMultimap answers an unknown or null race with an empty list, not null.
        return configs.get(race);
    }

    public String getName( String id ) {
        return names.get(id);
    }
}
