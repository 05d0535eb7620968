/*
 * An entity component holding a character's race id, compared by its string value.
 * RaceSelectorPage maps the id to a display name and a list position.
 */
package zenratia.es;

import com.simsilica.es.EntityComponent;

import java.util.Objects;

/**
 *  The race id of a character, one of the ids in character/races.txt.
 */
public class CharacterRace implements EntityComponent {

    private String race;

    public CharacterRace( String race ) {
        this.race = race;
    }

    public String getRace() {
        return race;
    }

    @Override
    public boolean equals( Object o ) {
        // Objects.equals lets two races with null ids compare equal.
        return o != null && o.getClass() == getClass() && Objects.equals(race, ((CharacterRace)o).race);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(race);
    }

    @Override
    public String toString() {
        return "CharacterRace[" + race + "]";
    }
}
