/*
 * Maps each DSCCall property to one XML element through an anonymous handler per field, all built
 * and added in the constructor. String and object fields pass straight through their getter and
 * setter. Byte and long fields are boxed on write, giving null when their has-flag is clear. On
 * read, the same handlers unbox the value or call the matching delete method. Only MMSI gets a
 * validator, which demands exactly one occurrence, so validating a DSCCall whose MMSI was never
 * set fails.
 */
package no.welraria.hrs.sar.dsc;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor for DSCCall (Castor finds it by name). Unlike introspection it honours
 * the _has_ flags: an unset primitive is neither written nor set when read, an element without
 * value deletes it, and MMSI (the primitive without a delete method) is required. isValid is not a
 * field. The element names are the ones introspection gave.
 */
public class DSCCallDescriptor extends XMLClassDescriptorImpl {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public DSCCallDescriptor() {
        super(DSCCall.class, "DSCCall");
        setElementDefinition(true);
        // One variable is reused for every field; the order of the addFieldDescriptor calls below
        // is the order in which the fields are listed in this descriptor.
        XMLFieldDescriptorImpl desc;

        // -- _callTime
        desc = new XMLFieldDescriptorImpl(String.class, "_callTime", "call-time", NodeType.Element);
        // A String field goes through unchanged in both directions, so a null from getCallTime
        // means no value and a null read value is stored as null.
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                return ((DSCCall)object).getCallTime();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                ((DSCCall)object).setCallTime((String)value);
            }
        });
        addFieldDescriptor(desc);

        // -- _MMSI
        desc = new XMLFieldDescriptorImpl(long.class, "_MMSI", "MMSI", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                DSCCall target = (DSCCall)object;
                // Boxing happens only when hasMMSI is true, so an unset MMSI is reported as null
                // rather than as a default 0; the required check below relies on that null.
                return target.hasMMSI() ? Long.valueOf(target.getMMSI()) : null;
            }

            // A non-null value must be a Long, since it is cast before unboxing; any other type
            // throws ClassCastException.
            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                // a required primitive has no delete method: null is ignored
                if (value != null)
                    ((DSCCall)object).setMMSI(((Long)value).longValue());
            }
        });
        // Required and minOccurs 1 together make Castor validation reject a DSCCall whose getter
        // gave null, that is, one with hasMMSI false.
        desc.setRequired(true);
        FieldValidator fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        addFieldDescriptor(desc);

        // -- _formSpec
        desc = new XMLFieldDescriptorImpl(byte.class, "_formSpec", "form-spec", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                DSCCall target = (DSCCall)object;
                // Byte.valueOf is used only behind the has-flag, so a form-spec of 0 that was set
                // is written, while one that was never set is not.
                return target.hasFormSpec() ? Byte.valueOf(target.getFormSpec()) : null;
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                // The delete branch keeps the has-flag false instead of storing a 0; a non-null
                // value must be a Byte or the cast throws ClassCastException.
                if (value == null)
                    ((DSCCall)object).deleteFormSpec();
                else
                    ((DSCCall)object).setFormSpec(((Byte)value).byteValue());
            }
        });
        addFieldDescriptor(desc);

        // -- _category
        desc = new XMLFieldDescriptorImpl(byte.class, "_category", "category", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                DSCCall target = (DSCCall)object;
                // Same has-flag rule as form-spec: the Byte is returned only while hasCategory is
                // true.
                return target.hasCategory() ? Byte.valueOf(target.getCategory()) : null;
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                // Null clears category through deleteCategory; any other value is cast to Byte and
                // unboxed.
                if (value == null)
                    ((DSCCall)object).deleteCategory();
                else
                    ((DSCCall)object).setCategory(((Byte)value).byteValue());
            }
        });
        addFieldDescriptor(desc);

        // -- _MMSIDistr
        desc = new XMLFieldDescriptorImpl(long.class, "_MMSIDistr", "MMSIDistr", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                DSCCall target = (DSCCall)object;
                // Boxed to Long only while hasMMSIDistr is true; otherwise null, so no value is
                // reported.
                return target.hasMMSIDistr() ? Long.valueOf(target.getMMSIDistr()) : null;
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                if (value == null)
                    ((DSCCall)object).deleteMMSIDistr();
                else
                    ((DSCCall)object).setMMSIDistr(((Long)value).longValue());
            }
        });
        addFieldDescriptor(desc);

        // -- _distrTime
        desc = new XMLFieldDescriptorImpl(String.class, "_distrTime", "distr-time", NodeType.Element);
        // Plain String field like call-time: no has-flag, null passes through both ways.
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                return ((DSCCall)object).getDistrTime();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                ((DSCCall)object).setDistrTime((String)value);
            }
        });
        addFieldDescriptor(desc);

        // -- _distrArea
        desc = new XMLFieldDescriptorImpl(String.class, "_distrArea", "distr-area", NodeType.Element);
        // Same pass-through handling as distr-time; the value is cast to String on read.
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                return ((DSCCall)object).getDistrArea();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                ((DSCCall)object).setDistrArea((String)value);
            }
        });
        addFieldDescriptor(desc);

        // -- _distrNature
        desc = new XMLFieldDescriptorImpl(byte.class, "_distrNature", "distr-nature", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                DSCCall target = (DSCCall)object;
                // Reports the distress nature as a Byte only while hasDistrNature is true.
                return target.hasDistrNature() ? Byte.valueOf(target.getDistrNature()) : null;
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                // Null goes to deleteDistrNature, a Byte to setDistrNature; no other type is
                // accepted.
                if (value == null)
                    ((DSCCall)object).deleteDistrNature();
                else
                    ((DSCCall)object).setDistrNature(((Byte)value).byteValue());
            }
        });
        addFieldDescriptor(desc);

        // -- _telecom1
        desc = new XMLFieldDescriptorImpl(byte.class, "_telecom1", "telecom1", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                DSCCall target = (DSCCall)object;
                // Same has-flag pattern for the first telecommand byte.
                return target.hasTelecom1() ? Byte.valueOf(target.getTelecom1()) : null;
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                // Null clears telecom1; a value must be a Byte.
                if (value == null)
                    ((DSCCall)object).deleteTelecom1();
                else
                    ((DSCCall)object).setTelecom1(((Byte)value).byteValue());
            }
        });
        addFieldDescriptor(desc);

        // -- _telecom2
        desc = new XMLFieldDescriptorImpl(byte.class, "_telecom2", "telecom2", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                DSCCall target = (DSCCall)object;
                // Same has-flag pattern for the second telecommand byte.
                return target.hasTelecom2() ? Byte.valueOf(target.getTelecom2()) : null;
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                // Null clears telecom2; a value must be a Byte.
                if (value == null)
                    ((DSCCall)object).deleteTelecom2();
                else
                    ((DSCCall)object).setTelecom2(((Byte)value).byteValue());
            }
        });
        addFieldDescriptor(desc);

        // -- _posInfo
        desc = new XMLFieldDescriptorImpl(String.class, "_posInfo", "pos-info", NodeType.Element);
        // Position info is stored as free text; no parsing or checking happens in this handler.
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                return ((DSCCall)object).getPosInfo();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                ((DSCCall)object).setPosInfo((String)value);
            }
        });
        addFieldDescriptor(desc);

        // -- _phoneNum
        desc = new XMLFieldDescriptorImpl(String.class, "_phoneNum", "phone-num", NodeType.Element);
        // Pass-through String handler for the phone number.
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                return ((DSCCall)object).getPhoneNum();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                ((DSCCall)object).setPhoneNum((String)value);
            }
        });
        addFieldDescriptor(desc);

        // -- _radio
        desc = new XMLFieldDescriptorImpl(Radio.class, "_radio", "radio", NodeType.Element);
        // The radio element maps to a whole Radio object; this handler only hands that object to
        // and from DSCCall, and its inner fields are mapped separately.
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                return ((DSCCall)object).getRadio();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                ((DSCCall)object).setRadio((Radio)value);
            }
        });
        addFieldDescriptor(desc);

        // -- _ship
        desc = new XMLFieldDescriptorImpl(Ship.class, "_ship", "ship", NodeType.Element);
        // Like radio, the ship element is passed as a whole Ship object, with a null read value
        // stored as null.
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                return ((DSCCall)object).getShip();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                ((DSCCall)object).setShip((Ship)value);
            }
        });
        // Last field added, so ship comes after radio in the descriptor's field list.
        addFieldDescriptor(desc);
    }

}
