package app.reflect.typetoken;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T} together with its raw class.
 *
 * <p>The no-argument constructor reads {@code T} from the type argument of a subclass, for example
 * {@code new TypeToken<List<String>>(){}}.
 */
public class TypeToken<T> {

  public final Class<? super T> rawType;        // this is an unsafe cast :(
  public final Type             type;
  public final int              hash;

  /**
   * Must be called through an anonymous subclass; a direct instance has a plain Class superclass
   * and throws.
   */
  public TypeToken() {
    Type superClass = getClass().getGenericSuperclass();
    if (superClass instanceof Class) throw new RuntimeException("Missing type parameter.");

    // The first type argument of the generic superclass is T, canonicalized so equal types compare
    // and hash alike.
    this.type    = $Gson$Types.canonicalize(((ParameterizedType)superClass).getActualTypeArguments()[0]);
    this.rawType = (Class<? super T>)$Gson$Types.getRawType(type);
    // Hash is cached from the canonical type, so equals and hashCode agree for tokens built either
    // way.
    this.hash    = type.hashCode();
  }

  /**
   * Builds a token from an explicit type; null is rejected up front rather than failing inside
   * canonicalize.
   */
  public TypeToken(Type type) {
    if (type == null) throw new NullPointerException();
    this.type    = $Gson$Types.canonicalize(type);
    this.rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
    this.hash    = this.type.hashCode();
  }

  @Override
  public final boolean equals(Object o)  { return o instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken<?>)o).type); }
  @Override
  public final int hashCode()            { return hash; }
  @Override
  public final String toString()         { return $Gson$Types.typeToString(type); }
}
