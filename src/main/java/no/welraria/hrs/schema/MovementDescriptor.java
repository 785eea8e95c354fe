/*
 * Tells Castor how a Movement maps to a "movement" element. Each of the seven fields gets an
 * XMLFieldDescriptorImpl that gives the Java type, the field name and the child element name. Each
 * also gets a handler whose getValue and setValue call the matching Movement getter and setter.
 * The action and category handlers are wrapped in EnumFieldHandler, and the start-time handler in
 * DateFieldHandler, so text in the XML becomes the typed values and back again. The identity field
 * gives Castor a fresh Identity to fill while reading.
 */
package no.welraria.hrs.schema;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.DateFieldHandler;
import org.exolab.castor.xml.handlers.EnumFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

import no.welraria.hrs.schema.types.CategoryType;
import no.welraria.hrs.schema.types.MoveActionType;

/**
 * Castor class descriptor for Movement. Castor finds it by name; it is needed because the action
 * and the category are enumerations (private constructor, static valueOf), which introspection
 * cannot write.
 */
public class MovementDescriptor extends XMLClassDescriptorImpl {

      //----------------/
     //- Constructors -/
    //----------------/

    public MovementDescriptor() {
        // Binds the descriptor to the Movement class and the element name "movement".
        super(Movement.class, "movement");
        // Marks the class as one that stands for an XML element definition.
        setElementDefinition(true);
        // Reused for each field in turn; every descriptor is fully set up and added before the
        // variable is overwritten.
        XMLFieldDescriptorImpl desc = null;
        FieldHandler handler = null;

        //-- _movementId
        desc = new XMLFieldDescriptorImpl(String.class, "_movementId", "movement-id", NodeType.Element);
        // A String cannot change in place, so the field is marked immutable and gets a new value
        // through setValue.
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                // The handler casts to Movement, so using it on any other object throws
                // ClassCastException.
                return ((Movement) object).getMovementId();
            }
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Movement) object).setMovementId((String) value);
            }
        });
        // The descriptor is added under the element name "movement-id".
        addFieldDescriptor(desc);

        //-- _action
        desc = new XMLFieldDescriptorImpl(MoveActionType.class, "_action", "action", NodeType.Element);
        // This bare handler only moves MoveActionType objects in and out of the Movement; it is
        // not installed directly.
        handler = new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                return ((Movement) object).getAction();
            }
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Movement) object).setAction((MoveActionType) value);
            }
        };
        desc.setImmutable(true);
        // EnumFieldHandler wraps the bare handler and converts between the element text and a
        // MoveActionType value, which the bare handler cannot do.
        desc.setHandler(new EnumFieldHandler(MoveActionType.class, handler));
        addFieldDescriptor(desc);

        //-- _routeId
        desc = new XMLFieldDescriptorImpl(String.class, "_routeId", "route-id", NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                // The route is written and read as the plain text of the "route-id" element.
                return ((Movement) object).getRouteId();
            }
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Movement) object).setRouteId((String) value);
            }
        });
        addFieldDescriptor(desc);

        //-- _objectType
        desc = new XMLFieldDescriptorImpl(String.class, "_objectType", "object-type", NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                // The object type is plain text with no enumeration check.
                return ((Movement) object).getObjectType();
            }
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Movement) object).setObjectType((String) value);
            }
        });
        addFieldDescriptor(desc);

        //-- _category
        desc = new XMLFieldDescriptorImpl(CategoryType.class, "_category", "category", NodeType.Element);
        // As for the action, this handler works on CategoryType objects and is used only inside
        // the EnumFieldHandler below.
        handler = new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                return ((Movement) object).getCategory();
            }
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Movement) object).setCategory((CategoryType) value);
            }
        };
        desc.setImmutable(true);
        // The text of the "category" element is converted to a CategoryType by the
        // EnumFieldHandler.
        desc.setHandler(new EnumFieldHandler(CategoryType.class, handler));
        addFieldDescriptor(desc);

        //-- _startTime
        desc = new XMLFieldDescriptorImpl(java.util.Date.class, "_startTime", "start-time", NodeType.Element);
        handler = new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                return ((Movement) object).getStartTime();
            }
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Movement) object).setStartTime((java.util.Date) value);
            }
            // Gives Castor a new Date to use while reading.
            public Object newInstance(Object parent) {
                return new java.util.Date();
            }
        };
        desc.setImmutable(true);
        // DateFieldHandler parses the text of "start-time" into a java.util.Date and formats it
        // back when writing.
        desc.setHandler(new DateFieldHandler(handler));
        addFieldDescriptor(desc);

        //-- _identity
        desc = new XMLFieldDescriptorImpl(Identity.class, "_identity", "identity", NodeType.Element);
        // Identity is a nested object with its own children, so it is not marked immutable.
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                return ((Movement) object).getIdentity();
            }
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Movement) object).setIdentity((Identity) value);
            }
            // Castor starts with this empty Identity, fills it with id items, then hands it to
            // setValue.
            public Object newInstance(Object parent) {
                return new Identity();
            }
        });
        addFieldDescriptor(desc);
    }

}
