/*
 * Applies an activity's annotations by reflection: injectContentView sets the layout, then
 * injectViews fills fields and wires click handlers. injectContentView has to run first, since
 * each findViewById in injectViews looks inside that layout. Both walk the same chain of classes,
 * which isOwn bounds, so annotations on the app's own base activities apply too.
 */
package com.seldeno.mayi.ioc;

import android.app.Activity;
import android.view.View;

import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Applies @ContentView, @ViewInject and @OnClick of an activity's classes, from the concrete class
 * up to the first android.* class.
 */
public class InjectUtils {

    /**
     * Sets the layout of the nearest @ContentView, if any.
     */
    public static void injectContentView(Activity activity) {
        // The walk starts at the concrete class, so a subclass's @ContentView wins over one on a
        // base class, and the loop stops at the first match.
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                return;
            }
        }
    }

    /**
     * Assigns each @ViewInject field its view and makes each @OnClick method the click listener of
     * its views; ids missing from the layout are skipped.
     */
    public static void injectViews(final Activity activity) {
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            // getDeclaredFields returns only this class's own fields, private ones included, so
            // climbing the chain is how inherited fields get filled.
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    try {
                        field.setAccessible(true);
                        // findViewById gives null for an id that isn't in the layout, and the
                        // field is then set to null.
                        field.set(activity, activity.findViewById(viewInject.value()));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                // Needed for private handler methods, which would otherwise make invoke throw
                // IllegalAccessException.
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The method is called with the clicked view as its only argument, so
                            // it must take exactly one View parameter.
                            method.invoke(activity, v);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflection wrapper so the handler's own RuntimeException
                            // reaches the caller unchanged; a checked exception is wrapped once.
                            Throwable cause = e.getCause();
                            throw cause instanceof RuntimeException ? (RuntimeException) cause
                                    : new RuntimeException(cause);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                // One listener serves every id in the annotation. Subclasses are handled before
                // base classes, so if a base class names the same id, its listener replaces the
                // subclass's.
                for (int id : onClick.value()) {
                    View view = activity.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    /**
     * Stops at null (above Object) and at framework classes, whose members are never scanned.
     */
    private static boolean isOwn(Class<?> c) {
        return c != null && !c.getName().startsWith("android.");
    }
}
