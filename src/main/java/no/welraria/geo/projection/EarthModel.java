package no.welraria.geo.projection;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * An object to hold and operate on various properties of the earth's shape.
 * These are abstracted for use in map projections and geodetic algorithms.
 * Particular instances may be one of a predefined set, as given by the public
 * constants of this class, or they may be user-defined for special
 * applications.
 * <P>
 * An earth model consists of a name (a displayable label), the length of the
 * semi-major axis of the reference ellipsoid and the length of the
 * semi-minor axis.
 * <P>
 * The fixed instances of this class represent various geodetic models that are
 * in common use.  The one denominated "Sphere" is an ellipsoid with axes of
 * equal lengths.
 */
public abstract class EarthModel extends Geodesic
    implements Serializable
{
//---------------------------- CONSTANTS  ---------------------------------//

/**
 *  Spherical model, with identical major and minor axis lengths.
 **/
public static final EllipsoidalEarthModel SPHERE =
    new EllipsoidalEarthModel
        ( "Sphere", 6366707.0194940 );


/**
 *  Clarke 1866 ellipsoid.
 **/
public static final EllipsoidalEarthModel CLARKE_1866 =
    new EllipsoidalEarthModel
        ( "Clarke 1866",  6378206.4, 6356583.8 );

/**
 * Clarke 1880 ellipsoid.
 **/
public static final EllipsoidalEarthModel CLARKE_1880 =
    new EllipsoidalEarthModel
        ( "Clarke 1880", 6378249.145, 6356514.9658284895 );

/**
 * System Des Geodesiques Spheroid (SGS) 1985.
 **/
public static final EllipsoidalEarthModel SGS_1985 =
    new EllipsoidalEarthModel ( "SGS 1985", 6378136.0,   6356751.301568781 );

/**
 * Geodetic Reference System 1967.
 **/
public static final EllipsoidalEarthModel GRS_1967 =
    new EllipsoidalEarthModel ( "GRS 1967", 6378160.0, 6356774.516 );

/**
 * Geodetic Reference System 1980.
 **/
public static final EllipsoidalEarthModel GRS_1980 =
    new EllipsoidalEarthModel ( "GRS 1980", 6378137.0, 6356752.314140356 );

/**
 * World Geodetic System 1960.
 **/
public static final EllipsoidalEarthModel WGS_1960 =
    new EllipsoidalEarthModel ( "WGS 1960", 6378165.0, 6356783.286959437 );

/**
 * World Geodetic System 1966.
 **/
public static final EllipsoidalEarthModel WGS_1966 =
    new EllipsoidalEarthModel ( "WGS 1966", 6378145.0, 6356759.769488684 );

/**
 * World Geodetic System 1972.
 **/
public static final EllipsoidalEarthModel WGS_1972 =
    new EllipsoidalEarthModel ( "WGS 1972", 6378135.0, 6356750.520016094 );

/**
 * World Geodetic System 1984, the ellipsoid used by most GPS systems.
 **/
public static final EllipsoidalEarthModel WGS_1984 =
    new EllipsoidalEarthModel ( "WGS 1984", 6378137.0,
                                6356752.314245179 );

/**
 * Airy 1830 ellipsoid.
 **/
public static final EllipsoidalEarthModel AIRY_1830 =
    new EllipsoidalEarthModel ( "Airy 1830", 6377563.396, 6356256.91 );


/**
 * International 1909 ellipsoid.
 **/
public static final EllipsoidalEarthModel INTERNATIONAL_1909 =
    new EllipsoidalEarthModel
        ( "International 1909", 6378388.0,
          6356911.94612794650 );

/**
 * International 1967 ellipsoid.
 **/
public static final EllipsoidalEarthModel INTERNATIONAL_1967 =
    new EllipsoidalEarthModel ( "International 1967", 6378157.5,
                                6356772.2 );

//------------------------- INSTANCE METHODS ------------------------------//

/**
 * Retrieve the roster of publicly available earth models,
 * defined by this class.
 * @return  array of the public static earth models defined by EarthModel
 * @throws  IllegalAccessError if evaluation of a public field is illegal
 **/
public static final EarthModel[] getAvailableModels() {
  return getAvailableModels (EarthModel.class);
}

/**
 * Scans only fields declared directly on the given class, so constants inherited from a superclass
 * or declared in a subclass are not listed. The result keeps declaration order.
 */
private static final EarthModel[] getAvailableModels (Class models) {
  int index = 0;
  Field[] list = models.getDeclaredFields();
  // Sized for the worst case where every declared field is a model; the unused tail is trimmed
  // below.
  EarthModel[] modelsList = new EarthModel[list.length];
  for (int i=0; i<list.length; i++) {
    final int modf = list[i].getModifiers();
    if (Modifier.isPublic(modf) && Modifier.isStatic(modf)) {
      try {
        // Passing null as the receiver works because only static fields reach this call.
        Object obj = list[i].get(null);
        // Public static fields of other types are skipped, so only model instances are collected.
        if (obj instanceof EarthModel) modelsList[index++] = (EarthModel) obj;
      } catch (IllegalAccessException e) {
        // A checked access failure is rethrown as an Error, so callers of getAvailableModels need
        // no try block.
        throw new IllegalAccessError (e.getMessage());
      }
    }
  }
  // trim the array to the number of models found
  if (index < modelsList.length) {
    // If every declared field was a model, no copy is made and the full array is returned as is.
    EarthModel[] oldlist = modelsList;
    modelsList = new EarthModel[ index ];
    System.arraycopy (oldlist, 0, modelsList, 0, index);
  }
  return modelsList;
}

/**
 * Get the name of this earth model as a String, e.g. "WGS 1984".
 * @return the name of this earth model
 **/
public abstract String getName();

/**
 * Get the name of this earth model as a String.
 * The value is equivalent to getName()
 **/
@Override
public String toString() { return getName(); }

/**
 * Applies the parameters in this model to the map projection.
 * This default implementation always fails.
 * @throws IllegalArgumentException if the model cannot be applied
 **/
protected void applyTo (EllipsoidalMapProjection projection)
                                          throws IllegalArgumentException
{
  // The message concatenates the key, the model name and the projection name with no separators
  // between them.
  throw new IllegalArgumentException ("IllegalEarthModel"+
                  getName()+projection.getLocalizedName());
}

/**
 * Replaces de-serialized objects with static instances.
 * @return an object deemed suitable to replace the deserialized object
 **/
protected Object readResolve() throws ObjectStreamException {
  // Makes deserialization keep the predefined constants as singletons: a stream copy equal to
  // SPHERE, WGS_1984 and so on resolves to that constant, so identity comparisons with the
  // constants keep working.
  try {
    Field[] fields = EarthModel.class.getDeclaredFields();
    for (int i=0; i<fields.length; i++) {
      // Unlike getAvailableModels, this also checks non-public static fields. Equality with a
      // non-model value is left to the subclass equals.
      if (Modifier.isStatic (fields[i].getModifiers())) {
        Object fieldObj = fields[i].get(null);
        // The first static field in declaration order that is equal wins.
        if (equals (fieldObj)) return fieldObj;
      }
    }
    // A model with no matching constant stays a distinct user-defined instance.
    return this;
  } catch (IllegalAccessException exception) {
    // If a field cannot be read, the copy is kept rather than failing deserialization.
    return this;
  }
}

} // end class EarthModel
