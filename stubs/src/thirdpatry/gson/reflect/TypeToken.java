// Stand-in for the repackaged Gson TypeToken (thirdpatry.gson = com.google.gson): the type argument
// of the anonymous subclass, read here because Gson 2.10 refuses subclasses of its own TypeToken.
package thirdpatry.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
