/*
 * Holds one method that always returns true and keeps no state.
 */
package renlenix.GetGraphName;

public class Library {
    
    public boolean someLibraryMethod() {
        return true;
    }
    
}
