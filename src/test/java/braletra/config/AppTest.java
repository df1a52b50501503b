/*
 * Tests the app class's main method and its toString, equals, hashCode and clone methods by
 * capturing printed output and by binding Clojure vars in the braletra.config.app namespace. Each
 * test that changes a var's root restores it in a finally block, so later tests see the original
 * behaviour.
 */
package braletra.config;

import static org.junit.Assert.*;

import clojure.lang.AFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;
import java.io.IOException;
import java.io.StringWriter;
import org.junit.Test;

public class AppTest {
    /**
     * Looks up, or creates, the private var of this name in the app namespace, so tests can read,
     * replace or unbind it.
     */
    private static Var hook(String name) {
        return Var.internPrivate("braletra.config.app", name);
    }

    private static String run(String... args) {
        StringWriter out = new StringWriter();
        // Binding RT.OUT to the StringWriter captures what main prints, and popping in finally
        // restores output even if main throws.
        Var.pushThreadBindings(RT.map(RT.OUT, out));
        try {
            app.main(args);
        } finally {
            Var.popThreadBindings();
        }
        return out.toString();
    }

    @Test
    public void mainPrintsEachArgumentOnItsOwnLine() {
        String nl = System.lineSeparator();
        assertEquals("alpha" + nl + "two words" + nl, run("alpha", "two words"));
        assertEquals("", run());
    }

    @Test
    public void mainWithoutMainFunctionIsUnsupported() {
        // Instantiating app runs its static initialization before the var is read.
        new app();
        Var main = hook("-main");
        Object root = main.getRawRoot();
        // The saved root is rebound in finally, so -main is defined again for other tests.
        main.unbindRoot();
        try {
            UnsupportedOperationException e =
                assertThrows(UnsupportedOperationException.class, () -> app.main(new String[0]));
            assertEquals("braletra.config.app/-main not defined", e.getMessage());
        } finally {
            main.bindRoot(root);
        }
    }

    @Test
    public void objectMethodsFallBackToObjectOrDelegateToHooks() {
        app a = new app();
        assertEquals(System.identityHashCode(a), a.hashCode());
        assertTrue(a.toString().startsWith("braletra.config.app@"));
        assertTrue(a.equals(a));
        assertFalse(a.equals(new app()));
        assertThrows(CloneNotSupportedException.class, a::clone);

        String[] names = {"-toString", "-equals", "-hashCode", "-clone"};
        hook("-toString").bindRoot(new AFn() {
            public Object invoke(Object self) { return "custom"; }
        });
        hook("-equals").bindRoot(new AFn() {
            public Object invoke(Object self, Object other) { return "same".equals(other); }
        });
        hook("-hashCode").bindRoot(new AFn() {
            // The hook returns a long, and the expected hashCode is 5, its low 32 bits, since
            // 0x100000005 truncated to an int is 5.
            public Object invoke(Object self) { return 0x100000005L; }
        });
        hook("-clone").bindRoot(new AFn() {
            // sneakyThrow lets the checked IOException leave invoke undeclared, and the test
            // expects clone to pass it through unchanged.
            public Object invoke(Object self) { throw Util.sneakyThrow(new IOException("no copy")); }
        });
        try {
            assertEquals("custom", a.toString());
            assertTrue(a.equals("same"));
            assertFalse(a.equals(a));
            assertEquals(5, a.hashCode());
            assertEquals("no copy", assertThrows(IOException.class, a::clone).getMessage());
        } finally {
            for (String name : names) {
                // Unbinding returns each method to the Object behaviour asserted at the start of
                // this test.
                hook(name).unbindRoot();
            }
        }
    }
}
