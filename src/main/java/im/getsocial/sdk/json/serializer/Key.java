/*
 * Names the JSON key of a field of an SDK model class. Kept at run time so a serializer can read
 * the name by reflection.
 */
package im.getsocial.sdk.json.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Key {
  String value();
}
