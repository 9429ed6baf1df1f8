// Stand-in for the data binding runtime's DataBindingUtil: inflates a layout and builds the app's
// binding class for it, <package>.databinding.<LayoutNameInCamelCase>Binding(View root).
package androidx.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;

public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        Context context = inflater.getContext();
        String className = context.getPackageName() + ".databinding."
                + bindingName(context.getResources().getResourceEntryName(layoutId));
        try {
            // Finds the binding class by name through reflection and throws IllegalStateException
            // when none exists, whereas the data binding library maps layouts to bindings through
            // its generated mapper.
            Class<?> type = Class.forName(className, true, DataBindingUtil.class.getClassLoader());
            return (T) type.getConstructor(View.class).newInstance(root);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot bind layout with " + className, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + className, e);
        }
    }

    /** "edit_profile" -> "EditProfileBinding". */
    static String bindingName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}
