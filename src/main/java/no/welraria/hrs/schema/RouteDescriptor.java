/*
 * Describes to Castor how a Route maps to and from a "route" element, with one field descriptor
 * per member. Each field gets a handler that reads through the Route getter and writes through its
 * setter or adder. The action's plain handler is wrapped in an EnumFieldHandler, so the
 * RouteActionType value is produced by the type's own conversion and not by reflection on a
 * constructor. Time points are multivalued, so each time-point element read is passed to
 * addTimePoint one at a time.
 */
package no.welraria.hrs.schema;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.EnumFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

import no.welraria.hrs.schema.types.RouteActionType;

/**
 * Castor class descriptor for Route. Castor finds it by name; it is needed because the action is
 * a RouteActionType (private constructor, static valueOf), which introspection cannot write.
 */
public class RouteDescriptor extends XMLClassDescriptorImpl {

      //----------------/
     //- Constructors -/
    //----------------/

    public RouteDescriptor() {
        // Binds this descriptor to Route under the element name "route" and marks it as describing
        // an element definition rather than a type.
        super(Route.class, "route");
        setElementDefinition(true);
        XMLFieldDescriptorImpl desc = null;
        FieldHandler handler = null;

        //-- _routeId
        desc = new XMLFieldDescriptorImpl(String.class, "_routeId", "route-id", NodeType.Element);
        // A String cannot be changed in place, so the field is marked immutable and Castor stores
        // each new value through setValue.
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                return ((Route) object).getRouteId();
            }
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Route) object).setRouteId((String) value);
            }
        });
        addFieldDescriptor(desc);

        //-- _action
        desc = new XMLFieldDescriptorImpl(RouteActionType.class, "_action", "action", NodeType.Element);
        // This handler only moves RouteActionType values in and out of Route; it is not set on the
        // descriptor directly but wrapped below.
        handler = new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                return ((Route) object).getAction();
            }
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Route) object).setAction((RouteActionType) value);
            }
        };
        desc.setImmutable(true);
        // The wrapper turns element text into a RouteActionType through the type's static valueOf
        // when reading, and uses toString when writing.
        desc.setHandler(new EnumFieldHandler(RouteActionType.class, handler));
        addFieldDescriptor(desc);

        //-- _timePointList
        desc = new XMLFieldDescriptorImpl(TimePoint.class, "_timePointList", "time-point", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                return ((Route) object).getTimePoint();
            }
            // Appends instead of replacing, so reading three time-point elements leaves three
            // entries in document order.
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                ((Route) object).addTimePoint((TimePoint) value);
            }
            // Castor calls this to get an empty TimePoint for each time-point element before
            // filling its point and duration.
            public Object newInstance(Object parent) {
                return new TimePoint();
            }
        });
        // Multivalued means getValue hands back the whole set while setValue is called once per
        // element.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
    }

}
