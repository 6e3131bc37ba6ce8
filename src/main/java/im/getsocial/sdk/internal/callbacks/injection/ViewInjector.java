/*
 * inject walks the target's class and its superclasses, so inherited @Inject fields are filled
 * too, and each instance it builds stays in a static map that nothing clears, so all targets share
 * it. Every entry point is synchronized on the class, which guards both the cache and the context.
 * A type first built before any view was injected keeps its no-argument instance even after a
 * context appears.
 */
package im.getsocial.sdk.internal.callbacks.injection;

import android.content.Context;
import android.view.View;

import im.getsocial.sdk.internal.core.inject.Inject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills an object's @Inject fields with one shared instance per field type, made by the type's
 * constructor marked @Inject (its parameters filled the same way), its constructor taking the
 * application context (remembered from the first view injected) or its no-argument constructor.
 */
public final class ViewInjector {

    /**
     * One instance per type, filled lazily by instanceOf.
     */
    private static final Map<Class<?>, Object> instances = new HashMap<>();
    private static Context appContext;

    private ViewInjector() {
    }

    public static synchronized void inject(final Object target) {
        if (target instanceof View) {
            // Each injected view replaces the stored context with its application context.
            appContext = ((View) target).getContext().getApplicationContext();
        }
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    try {
                        // Fields of the same type, in any object, get the same instance.
                        field.set(target, instanceOf(field.getType()));
                    } catch (ReflectiveOperationException e) {
                        // Any reflective failure, including a type with no usable constructor,
                        // surfaces as IllegalStateException.
                        throw new IllegalStateException("Cannot inject " + field, e);
                    }
                }
            }
        }
    }

    /** The application context remembered from the first injected view, or null. */
    public static synchronized Context appContext() {
        return appContext;
    }

    private static Object instanceOf(final Class<?> type) throws ReflectiveOperationException {
        // An instance is cached only once fully built, so constructor parameter types must not
        // depend on each other in a cycle, or the recursion never ends.
        Object instance = instances.get(type);
        if (instance == null) {
            instance = newInstance(type);
            instances.put(type, instance);
        }
        return instance;
    }

    private static Object newInstance(final Class<?> type) throws ReflectiveOperationException {
        // The first @Inject constructor found is used; getDeclaredConstructors returns them in no
        // fixed order.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.isAnnotationPresent(Inject.class)) {
                final Class<?>[] parameterTypes = constructor.getParameterTypes();
                final Object[] arguments = new Object[parameterTypes.length];
                for (int i = 0; i < arguments.length; i++) {
                    arguments[i] = instanceOf(parameterTypes[i]);
                }
                constructor.setAccessible(true);
                return constructor.newInstance(arguments);
            }
        }
        if (appContext != null) {
            try {
                Constructor<?> withContext = type.getDeclaredConstructor(Context.class);
                withContext.setAccessible(true);
                return withContext.newInstance(appContext);
            } catch (NoSuchMethodException ignored) {
                // falls through to the no-argument constructor
            }
        }
        // Throws NoSuchMethodException when the type has no no-argument constructor.
        Constructor<?> plain = type.getDeclaredConstructor();
        plain.setAccessible(true);
        return plain.newInstance();
    }
}
