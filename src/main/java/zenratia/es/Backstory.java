/*
 * An entity component holding the backstory text of a character, compared by value.
 */
package zenratia.es;

import com.simsilica.es.EntityComponent;

import java.util.Objects;

/**
 *  The backstory a player wrote for a character.
 */
public class Backstory implements EntityComponent {

    private String text;

    public Backstory( String text ) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals( Object o ) {
        // The exact class match means a subclass never equals a Backstory. Two null texts compare
        // equal.
        return o != null && o.getClass() == getClass() && Objects.equals(text, ((Backstory)o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }

    @Override
    public String toString() {
        return "Backstory[" + text + "]";
    }
}
