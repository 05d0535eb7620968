/*
 * An entity component holding stat values by position, matching the names in NAMES, compared
 * element by element.
 */
package zenratia.es;

import com.simsilica.es.EntityComponent;

import java.util.Arrays;

/**
 *  A character's stat values, in the order of CharacterStats.NAMES.
 */
public class CharacterStats implements EntityComponent {

    public static final String[] NAMES = { "Strength", "Agility", "Endurance", "Intellect" };

    private int[] values;

    public CharacterStats( int[] values ) {
        // The clone lets the caller reuse or change its array without altering the component.
        this.values = values.clone();
    }

    public int getValue( int index ) {
        // There is no range check, so an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return values[index];
    }

    @Override
    public boolean equals( Object o ) {
        return o != null && o.getClass() == getClass() && Arrays.equals(values, ((CharacterStats)o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return "CharacterStats" + Arrays.toString(values);
    }
}
