package org.tordetor.saraccess.model;

/** Used for inputing free text information
 *
 */
public interface SarFactText extends SarFactString {


}
