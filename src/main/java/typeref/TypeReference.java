package typeref;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Captures T from an anonymous subclass: new TypeReference<List<X>>() {}.getType(). */
public abstract class TypeReference<T> {
    private final Type type =
            ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public Type getType() {
        return type;
    }
}
