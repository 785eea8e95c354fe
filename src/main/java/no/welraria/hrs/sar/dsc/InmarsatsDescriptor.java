/*
 * Describes Inmarsats to Castor as an inmarsats element holding a repeated num element of long
 * values. Writing takes the whole collection from getNum, and reading calls addNum once for each
 * num element.
 */
package no.welraria.hrs.sar.dsc;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor for Inmarsats (Castor finds it by name). It carries the rule that
 * validate() checks: at most 8 numbers.
 */
public class InmarsatsDescriptor extends XMLClassDescriptorImpl {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public InmarsatsDescriptor() {
        super(Inmarsats.class, "inmarsats");
        setElementDefinition(true);

        // -- _numList
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(long.class, "_numList", "num", NodeType.Element);
        desc.setHandler(new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                // The whole collection is returned; with the field marked multivalued, Castor
                // writes one num element per entry.
                return ((Inmarsats)object).getNum();
            }

            // Called once per num element, so values are appended in document order; each must
            // arrive as a Long.
            public void setValue(final Object object, final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                ((Inmarsats)object).addNum(((Long)value).longValue());
            }
        });
        // Without this flag Castor would treat _numList as a single value rather than a repeated
        // element.
        desc.setMultivalued(true);
        FieldValidator fieldValidator = new FieldValidator();
        fieldValidator.setMaxOccurs(8);
        desc.setValidator(fieldValidator);
        addFieldDescriptor(desc);
    }

}
