/*
 * A Java class whose methods hand their work to Clojure functions in the braletra.config.app
 * namespace. Static Vars name those functions, and the static initializer loads the namespace when
 * the class is initialized. Each overridden method and main reads its Var. If the Var is bound,
 * the method calls that function with this instance or the arguments. Otherwise the Object methods
 * fall back to Object's behavior, and main throws.
 */
package braletra.config;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class app {
    /**
     * Fields initialize in textual order, so these Vars are interned before the load below and
     * exist even if the namespace never defines them; isBound tells the cases apart later.
     */
    private final static Var mainVar = Var.internPrivate("braletra.config.app",
                                                               "-main");
    private final static Var equalsVar = Var.internPrivate("braletra.config.app",
                                                               "-equals");
    private final static Var toStringVar = Var.internPrivate("braletra.config.app",
                                                               "-toString");
    private final static Var hashCodeVar = Var.internPrivate("braletra.config.app",
                                                               "-hashCode");
    private final static Var cloneVar = Var.internPrivate("braletra.config.app",
                                                               "-clone");
    static {
        // Loads the namespace from this resource path; any definitions it makes bind the Vars
        // above.
        RT.var("clojure.core", "load").invoke("/braletra/config/app");
    }
    
    @Override
    public boolean equals(Object o) {
        IFn equals = (IFn)(equalsVar.isBound() ? equalsVar.get() : null);
        if(equals != null) {
            // A non-Boolean result throws ClassCastException, and nil fails when unboxed.
            return (Boolean)equals.invoke(this, o);
        } else {
            return super.equals(o);
        }
    }
    
    @Override
    public String toString() {
        IFn toString = (IFn)(toStringVar.isBound() ? toStringVar.get() : null);
        if(toString != null) {
            return (String)toString.invoke(this);
        } else {
            return super.toString();
        }
    }

    @Override
    public int hashCode() {
        IFn hashCode = (IFn)(hashCodeVar.isBound() ? hashCodeVar.get() : null);
        if(hashCode != null) {
            // Any Number is accepted and truncated by intValue, e.g. a Long 4294967297 yields 1.
            return ((Number)hashCode.invoke(this)).intValue();
        } else {
            return super.hashCode();
        }
    }
    
    @Override
    public Object clone() {      
        try {
            IFn clone = (IFn)(cloneVar.isBound() ? cloneVar.get() : null);
            if(clone != null) {
                return clone.invoke(this);
            } else {
                // The class does not implement Cloneable, so this throws
                // CloneNotSupportedException, which the catch rethrows unchecked.
                return super.clone();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void main(String[] args) {
        IFn main = (IFn)(mainVar.isBound() ? mainVar.get() : null);
        if(main != null) {
            // An empty args array gives a nil seq, so -main is called with no arguments.
            main.applyTo(RT.seq(args));
        } else {
            throw(new UnsupportedOperationException("braletra.config.app/-main not defined"));
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
