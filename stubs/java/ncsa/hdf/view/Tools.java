/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** Helpers of the host. */
public final class Tools {
    private Tools() {
    }

    /**
     * Creates an instance of cls with the first public constructor whose parameters accept args
     * (null args match any reference type). A failure inside the constructor is thrown as it is.
     */
    public static Object newInstance(Class cls, Object[] args) throws Exception {
        Object[] a = (args == null) ? new Object[0] : args;
        for (Constructor c : cls.getConstructors()) {
            Class[] types = c.getParameterTypes();
            boolean fits = types.length == a.length;
            for (int i = 0; fits && i < a.length; i++) {
                fits = (a[i] == null) ? !types[i].isPrimitive() : types[i].isInstance(a[i]);
            }
            if (fits) {
                try {
                    return c.newInstance(a);
                } catch (InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    throw (cause instanceof Exception) ? (Exception) cause : ex;
                }
            }
        }
        throw new NoSuchMethodException("No constructor of " + cls.getName() + " takes these arguments");
    }
}
