package no.welraria.giscore;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import no.welraria.tools.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for setting all the non-geographic presentation
 * attributes according to what object attribute (or presentation code) an object
 * has. This information is derived from the description of a presentation
 * method.
 */
public class PresentationSetter implements PresentationMethod {

	/**
	 * Defines what kind of object attributes the method setters will be valid
	 * for, i.e. it contains a list of object attributes that are accepted.
	 */
	private CodeFilter codeFilter;

	/** A description of this instance of PresentationSetter. */
	private String description;

	/** The presentation method this setter-instance is responsible for. */
	private String presentationMethod = "DEFAULT";

	/**
	 * Defines the minimum scale for which this method is valid. Application
	 * should use this to decide whether to use this PresentationMethod at the
	 * current view mode (essentially scale) or not.
	 */
	private Double minScale;

	/**
	 * Defines the maximum scale for which this method is valid. Application
	 * should use this to decide whether to use this PresentationMethod at the
	 * current view mode (essentially scale) or not.
	 */
	private Double maxScale;

	/** Defines whether this method should be used as default. */
	private boolean isDefault = false;

	/**
	 * Decides whether the method should be selected. This is used for
	 * highlighting.
	 */
	private boolean isSelect = false;

	/** Decides whether this instance of PresentationMethod is valid or not . */
	private boolean isValid = true;

	/** Values for drawing colour. */
	private int[] drawColorRGBA;

	/** The name of the drawing colour. */
	private String drawColorName;

	/** Values for fill colour. */
	private int[] fillColorRGBA;

	/** The name of the fill colour. */
	private String fillColorName;

	/** The diameter of a point. */
	private Integer pointDiameter;

	/** The width of a line. */
	private Float lineWidth;

	/** The phase of the dash for a dashed line. */
	private Float dashPhase;

	/** The dash array for the dashed line. */
	private float[] dash;

	/** The name of the font. */
	private String fontName;

	/** The size of the font. */
	private Integer fontSize;

	/** The style of the font. */
	private String fontStyle;

	/** The name of the image. */
	private String imageFilename;

	/** Constant representing a filter. */
	private static final String XML_FILTER = "filter";

	/** Constant representing description. */
	private static final String XML_DESCRIPTION = "description";

	/** Constant representing method. */
	private static final String XML_METHOD = "method";

	/** Constant representing scale. */
	private static final String XML_SCALE = "scale";

	/** Constant representing the minimum scale. */
	private static final String XML_MIN = "min";

	/** Constant representing the maximum scale. */
	private static final String XML_MAX = "max";

	/** Constant representing the default presentation method. */
	private static final String XML_DEFAULT = "default";

	/** Constant representing a selection. */
	private static final String XML_SELECT = "select";

	/** Constant representing the word 'Yes'. */
	private static final String XML_YES = "yes";

	/** Constant representing the draw colour. */
	private static final String XML_DRAWCOLOR = "drawcolor";

	/** Constant representing the fill colour. */
	private static final String XML_FILLCOLOR = "fillcolor";

	/** Constant representing a name. */
	private static final String XML_NAME = "name";

	/** Constant representing the red component of a colour. */
	private static final String XML_R = "r";

	/** Constant representing the green component of a colour. */
	private static final String XML_G = "g";

	/** Constant representing the blue component of a colour. */
	private static final String XML_B = "b";

	/** Constant representing the alpha value of a colour. */
	private static final String XML_A = "a";

	/** Constant representing a point form. */
	private static final String XML_POINT = "point";

	/** Constant representing a point diameter. */
	private static final String XML_DIAMETER = "diameter";

	/** Constant representing a line element. */
	private static final String XML_LINE = "line";

	/** Constant representing a line width. */
	private static final String XML_WIDTH = "width";

	/** Constant representing a line offset. */
	private static final String XML_STYLEOFFSET = "styleoffset";

	/** Constant representing a line dash. */
	private static final String XML_DASH = "dash";

	/** Constant representing a font form. */
	private static final String XML_FONT = "font";

	/** Constant representing font family. */
	private static final String XML_FONTFAMILY = "family";

	/** Constant representing size font. */
	private static final String XML_FONTSIZE = "size";

	/** Constant representing style font. */
	private static final String XML_FONTSTYLE = "style";

	/** Constant representing the image form. */
	private static final String XML_IMAGE = "image";

	/** Constant representing a file name in the XML file. */
	private static final String XML_FILENAME = "filename";

	/** Constant representing the bold property of the font form. */
	private static final String FONT_BOLD = "BOLD";

	/** Constant representing the italic property of the font form. */
	private static final String FONT_ITALIC = "ITALIC";

	/** Constant representing the word 'plain' for defining a font form. */
	private static final String FONT_PLAIN = "PLAIN";

	/** Default alpha transparency. */
	private static final int DEFAULT_ALPHA = 255;

	/** A variable used for telling if the Font is italic or not. */
	private boolean fontItalic = false;

	/** A variable used for telling if the Font is bold or not. */
	private boolean fontBold = false;

	/**
	 * Constructor that is used to create a PresentationSetter instance from an
	 * XML description of the PresentationSetter. An example of an XML-section
	 * containing the Presentation Setter is given below.
	 * <p>
	 * <code>
	 * <br> &lt;methodsetter filter="BYGN" method="AR"&gt;
	 * <br>&lt;description&gt;Bygninger&lt;/description&gt;
	 * <br>&lt;scale min="1.0" max="2000.0" /&gt;
	 * <br>&lt;drawcolor name="black" /&gt;
	 * <br>&lt;fillcolor r="255" g="0" b="0" /&gt;
	 * <br>&lt;line width="12.0" styleoffset="12" &gt;
	 * <br>&nbsp;&nbsp;&lt;dash&gt;1.0&lt;/dash&gt;
	 * <br>&nbsp;&nbsp;&lt;dash&gt;2.0&lt;/dash&gt;
	 * <br>&nbsp;&nbsp;&lt;dash&gt;3.0&lt;/dash&gt;
	 * <br>&nbsp;&nbsp;&lt;dash&gt;2.0&lt;/dash&gt;
	 * <br>&lt;/line&gt;
	 * <br>&lt;font family="" size="12.0" style="bold" /&gt;
	 * <br>&lt;image filename="imagename" /&gt;
	 * <br>&lt;/methodsetter&gt;
	 * </code>
	 * 
	 * @param aElem
	 *            The methodsetter element. See EXAMPLE OF XML-FILE above as an
	 *            example.
	 * @param aCodeMap
	 *            a code map
	 */
	public PresentationSetter(final Element aElem,
			final AttributeCodeMapping aCodeMap) {
		super();
		initFromXML(aElem, aCodeMap);
	}

	/**
	 * Constructor that copies the given setter while using a new code filter.
	 * 
	 * @param aSetter
	 *            a presentation setter
	 * @param aFilter
	 *            the new code filter, which could be a subset of the code filter
	 *            in the setter given as first argument.
	 */
	public PresentationSetter(final PresentationSetter aSetter,
			final CodeFilter aFilter) {
		super();
		initFromSetter(aSetter, aFilter);

	}

	/**
	 * Fire this method of a PresentationMethod instance when all the
	 * non-geographic presentation attributes should be forwarded based on what
	 * innformation is given in the PresentationMethod instance.
	 * 
	 * @param aPresentationState
	 *            the presentation state
	 */
	public void setPresentationAttribute(final PresentationState aPresentationState) {
		// The presentation method
		setPresentationMethod(aPresentationState);

		// drawing and fill colours
		if (drawColorName != null || drawColorRGBA != null) {
			setDrawColor(aPresentationState);
		}
		if (fillColorName != null || fillColorRGBA != null) {
			setFillColor(aPresentationState);
		}
		// point form
		if (pointDiameter != null) {
			setPointDiameter(aPresentationState);
		}
		// line form
		if (lineWidth != null) {
			setLineWidth(aPresentationState);
		}
		// Both the dash array and the phase are needed, so a dash list without a styleoffset
		// attribute is read but never passed on.
		if (dash != null && dashPhase != null) {
			setLineStyle(aPresentationState);
		}
		// font form
		if (fontName != null && fontSize != null && fontStyle != null) {
			setFont(aPresentationState);
		}
		// image
		if (imageFilename != null) {
			setImageFilename(aPresentationState);
		}
	}

	/**
	 * This method sets the presentation attributes of an object based on its
	 * object attribute (a.k.a the presentation code).
	 * 
	 * @param objAtr
	 *            the object attribute to check
	 * @param selected
	 *            true if this object is selected
	 * @param leafType
	 *            the leaf type
	 * @param aPresentationState state to modify
	 */
	public void setPresentationAttribute(final ObjectAttribute objAtr,
			final boolean selected, final int leafType,
			final PresentationState aPresentationState) {
		// An object passes only when the filter accepts its attribute and its selection state
		// equals isSelect, so a non-select setter ignores selected objects and a select setter
		// ignores unselected ones; the leaf type is not used.
		if (codeFilter.accept(objAtr)) {
			if (selected == isSelect) {
				setPresentationAttribute(aPresentationState);
			}
		}
	}

	/**
	 * Check if an object attribute is valid for this PresentationSetter's
	 * filter.
	 * 
	 * @param aObjAttr
	 *            the object attribute to check
	 * @return True if the object is valid.
	 */
	protected boolean accept(final ObjectAttribute aObjAttr) {
		return codeFilter.accept(aObjAttr);
	}

	/**
	 * Method determining whether this PresentationSetter instance is valid or
	 * not.
	 * 
	 * @return valid status of this PresentationSetter instance.
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * Method determining whether this PresentationSetterInstance is the default
	 * or not.
	 * 
	 * @return isDefault A boolean which determines whether this
	 *         PresentationSetter instance is the default presentation setter or
	 *         not.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Method determining whether the presentation method is 'NONE', i.e.
	 * invisible.
	 * 
	 * @return true if the presentation method is 'NONE'. Return false
	 *         otherwise.
	 */
	public boolean isMethodNone() {
		return "NONE".equals(presentationMethod);
	}

	/** The code filter for this instance of PresentationSetter. */
	public CodeFilter getCodeFilter() {
		return codeFilter;
	}

	/**
	 * The String representation of this PresentationMethod. This string
	 * consists of the description, the filter and the presentation method,
	 * followed by the default, select and scale settings where present.
	 */
	@Override
	public String toString() {
		// Throws NullPointerException when codeFilter is null, which happens for a setter made
		// invalid by a missing filter.
		return description + " (filter: " + codeFilter.getFilterString()
				+ ", method: " + presentationMethod
				+ (isDefault ? ", default" : "") + (isSelect ? ", select" : "")
				+ (minScale != null ? ", minScale: " + minScale : "")
				+ (maxScale != null ? ", maxScale: " + maxScale : "") + ")";
	}

	/**
	 * Returns true if the given scale is inside the range defined by minScale
	 * and maxScale.
	 * 
	 * @param aScale
	 *            The scale to test the range for.
	 * @return Boolean telling if range test passed or failed.
	 */
	public boolean accept(final double aScale) {
		// A null bound is open, and both ends are inclusive: with min 1.0 and max 2000.0, the
		// scales 1.0 and 2000.0 are both accepted.
		return (minScale == null || aScale >= minScale)
				&& (maxScale == null || aScale <= maxScale);
	}

	/**
	 * Sets the presentation method of the PresentationState instance based on
	 * the presentation method of this instance of PresentationSetter.
	 * 
	 * @param aPresentationState
	 *            The PresentationState instance that we transfers the
	 *            presentation method to.
	 */
	private void setPresentationMethod(
			final PresentationState aPresentationState) {
		aPresentationState.setPresentationMethod(presentationMethod);
	}

	/**
	 * Sets the name, size and style of font of the PresentationState instance
	 * based on the Font of this instance of PresentationSetter.
	 * 
	 * @param aPresentationState
	 *            The PresentationState instance that we transfers the Font of
	 *            presentation method to.
	 */
	private void setFont(final PresentationState aPresentationState) {
		aPresentationState.setFontName(fontName);
		aPresentationState.setFontSize(fontSize);
		aPresentationState.setFontStyle(fontStyle);
	}

	/**
	 * Sets the draw colour of the PresentationState instance based on the draw
	 * colour of this instance of PresentationSetter.
	 * 
	 * @param aPresentationState
	 *            The PresentationState instance that we transfers the draw
	 *            colour to.
	 */
	private void setDrawColor(final PresentationState aPresentationState) {
		// A name takes precedence over RGBA; the Color setters clear the name so that RGBA is used
		// afterwards.
		if (drawColorName != null) {
			aPresentationState.setDrawColor(drawColorName);
		} else {
			aPresentationState.setDrawColor(drawColorRGBA);
		}
	}

	/**
	 * Sets the font style of this instance.<br>
	 * If no font style is chosen for this PresentationSetter, the style is set
	 * to be plain.
	 */
	private void setFontStyle() {
		// Builds the style from the flags: bold and italic give "BOLD|ITALIC", bold alone "BOLD",
		// italic alone "ITALIC", neither "PLAIN".
		fontStyle = "";
		if (isFontBold()) {
			// bold
			fontStyle = FONT_BOLD;
			if (isFontItalic()) {
				// bold & italic
				fontStyle = fontStyle + "|";
			}
		}
		if (isFontItalic()) {
			// italic
			fontStyle = fontStyle + FONT_ITALIC;
		}
		if (!isFontItalic() && !isFontBold()) {
			// plain
			fontStyle = FONT_PLAIN;
		}
	}

	/**
	 * Sets the fill colour of the PresentationState instance based on the fill
	 * colour of this instance of PresentationSetter.
	 * 
	 * @param aPresentationState
	 *            The PresentationState instance that we transfer the fill
	 *            colour to.
	 */
	private void setFillColor(final PresentationState aPresentationState) {
		if (fillColorName != null) {
			aPresentationState.setFillColor(fillColorName);
		} else {
			aPresentationState.setFillColor(fillColorRGBA);
		}
	}

	/**
	 * Sets the image name for the PresentationState instance based on the image
	 * name for this instance of PresentationSetter.
	 * 
	 * @param aPresentationState
	 *            The PresentationState instance that we transfer the image URL
	 *            to.
	 */
	private void setImageFilename(final PresentationState aPresentationState) {
		aPresentationState.setImageURL(imageFilename);
	}

	/**
	 * Sets the point diameter of the PresentationState instance based on the
	 * diameter of this instance of PresentationSetter.
	 * 
	 * @param aPresentationState
	 *            The PresentationState instance that we transfer the diameter
	 *            to.
	 */
	private void setPointDiameter(final PresentationState aPresentationState) {
		aPresentationState.setPointSize(pointDiameter);
	}

	/**
	 * Sets the line width of the PresentationState instance based on the line
	 * width of this instance of PresentationSetter.
	 * 
	 * @param aPresentationState
	 *            The PresentationState instance that we transfer the line width
	 *            to.
	 */
	private void setLineWidth(final PresentationState aPresentationState) {
		aPresentationState.setLineWidth(lineWidth);
	}

	/**
	 * Sets the offset and the pattern of the line for the PresentationState
	 * instance based on the offset and pattern of this instance of
	 * PresentationSetter.
	 * 
	 * @param aPresentationState
	 *            The PresentationState instance that we transfer the offset and
	 *            dash pattern of the line to.
	 */
	private void setLineStyle(final PresentationState aPresentationState) {
		aPresentationState.setLineStyle(dashPhase, dash);
	}

	/**
	 * Reads the XML element given as argument, and sets values of the
	 * PresentationSetter based on the content of the element.
	 * 
	 * @param aElem
	 *            The PresentationSetter Element as described in the
	 *            constructor.
	 * @param aCodeMap
	 *            Mapping for strings to codes. Needed when parsing object
	 *            attributes specified as filter.
	 */
	private void initFromXML(final Element aElem,
			final AttributeCodeMapping aCodeMap) {
        String lFilterStr = aElem.getAttribute(XML_FILTER);
        
        // Filter and method are both required; without either the setter is marked invalid and no
        // other element is read, so description, scale, colours and the rest stay at their
        // defaults.
        if (lFilterStr != null && lFilterStr.length() > 0) {
            codeFilter = aCodeMap.makeCodeFilter(lFilterStr);
            
            String lMethodStr = aElem.getAttribute(XML_METHOD);
            
            if (lMethodStr != null && lMethodStr.length() > 0) {
                presentationMethod = lMethodStr;
                
                String lSelectStr = aElem.getAttribute(XML_SELECT);
                
                // Only the exact lower-case value "yes" turns the flag on; any other value leaves
                // it false.
                if (lSelectStr != null
                        && lSelectStr.length() > 0
                        && lSelectStr.equals(XML_YES)) {
                    isSelect = true;
                }
                
                String lDefaultStr = aElem.getAttribute(XML_DEFAULT);
                
                if (lDefaultStr != null
                        && lDefaultStr.length() > 0
                        && lDefaultStr.equals(XML_YES)) {
                    isDefault = true;
                }

                // Only the first element of each tag name is used, and getElementsByTagName
                // searches all descendants, not just direct children.
                Element lDesc = (Element) aElem.getElementsByTagName(
                        XML_DESCRIPTION).item(0);
                
                if (lDesc != null
                        && lDesc.getFirstChild() != null
                        && lDesc.getFirstChild().getNodeValue().length() > 0) {
                    description = lDesc.getFirstChild().getNodeValue();
                }
                
                Element lScale = (Element) aElem.getElementsByTagName(
                        XML_SCALE).item(0);
                
                if (lScale != null) {
                	
                	// A bad min aborts the block before max is read, so both bounds stay null and
                	// the scale range is unbounded on that side as well.
                	try {

                        String lMin = lScale.getAttribute(XML_MIN);
                        
                        if (lMin != null && lMin.length() > 0) {

                            minScale = Double.valueOf(lMin);

                        }

                        String lMax = lScale.getAttribute(XML_MAX);
                        
                        if (lMax != null && lMax.length() > 0) {

                            maxScale = Double.valueOf(lMax);

                        }
                		
                	}
                	catch (final NumberFormatException ex) {
                		// Do nothing
                	}
                	
                }

                StringBuffer lDrawColorBuffer = new StringBuffer();
                
                drawColorRGBA = initColorFromXML(
                        (Element) aElem.getElementsByTagName(
                                XML_DRAWCOLOR).item(0), lDrawColorBuffer);

                if (lDrawColorBuffer.length() > 0) {
                    drawColorName = lDrawColorBuffer.toString();
                }

                StringBuffer lFillColorBuffer = new StringBuffer();
                
                fillColorRGBA = initColorFromXML(
                        (Element) aElem.getElementsByTagName(
                                XML_FILLCOLOR).item(0), lFillColorBuffer);

                if (lFillColorBuffer.length() > 0) {
                    fillColorName = lFillColorBuffer.toString();
                }

                Element lPoint = (Element) aElem.getElementsByTagName(
                        XML_POINT).item(0);
                
                if (lPoint != null) {
                    String lDiameterStr = lPoint.getAttribute(XML_DIAMETER);
                    
                    if (lDiameterStr != null && lDiameterStr.length() > 0) {
                        try {
                        	
                            pointDiameter = Integer.valueOf(lDiameterStr);
                            
                        } catch (NumberFormatException ex) {
                            // Do nothing
                        }

                    }
                    
                }

                Element lLine = (Element) aElem.getElementsByTagName(
                        XML_LINE).item(0);
                
                if (lLine != null) {
                	
                	// Width, offset and dashes share one try block: a bad value stops parsing at
                	// that point, so an invalid width leaves the offset and dashes unset too, and
                	// an invalid dash keeps the array already allocated with zeros after the
                	// failing entry.
                	try {

                        String lLineWidthStr = lLine.getAttribute(XML_WIDTH);
                        
                        if (lLineWidthStr != null && lLineWidthStr.length() > 0) {

                            lineWidth = Float.valueOf(lLineWidthStr);

                        }

                        String lLineStyleOffsetStr = lLine.getAttribute(XML_STYLEOFFSET);
                        
                        if (lLineStyleOffsetStr != null && lLineStyleOffsetStr.length() > 0) {
                        	
                            dashPhase = Float.valueOf(lLineStyleOffsetStr);

                        }

                        NodeList lDashList = lLine.getElementsByTagName(XML_DASH);
                        
                        if (lDashList != null && lDashList.getLength() > 0) {

                            dash = new float[lDashList.getLength()];

                            for (int i = 0; i < lDashList.getLength(); i++) {

                                // An empty dash element has no first child and causes a
                                // NullPointerException, which this catch does not handle.
                                dash[i] = Float.parseFloat(
                                        lDashList.item(i).getFirstChild().getNodeValue());

                            }

                        }
                		                		
                	}
                	catch (final NumberFormatException ex) {
                		// Do nothing
                	}
                	
                }

                Element lFont = (Element) aElem.getElementsByTagName(XML_FONT).item(0);
                
                if (lFont != null) {

                    // A missing attribute gives an empty string rather than null, so fontName and
                    // fontStyle are set whenever a font element exists, while fontSize stays null
                    // when the size does not parse as a number, and then setFont is never applied.
                    fontName = lFont.getAttribute(XML_FONTFAMILY);
                    
                    try {

                    	// An empty or absent size attribute also throws NumberFormatException here
                    	// and is ignored, leaving fontSize null.
                    	fontSize = Integer.valueOf(Double.valueOf(lFont.getAttribute(
                                XML_FONTSIZE)).intValue());
                    	
                    } catch (NumberFormatException ex) {
                        // Do nothing
                    }

                    fontStyle = lFont.getAttribute(XML_FONTSTYLE);

                    // The match is a case-sensitive substring search, so a style written as "bold"
                    // in lower case does not set the flag, and "BOLDITALIC" sets both.
                    fontBold = fontStyle.indexOf(FONT_BOLD) != -1;

                    fontItalic = fontStyle.indexOf(FONT_ITALIC) != -1;

                }

                Element lImage = (Element) aElem.getElementsByTagName(XML_IMAGE).item(0);
                
                if (lImage != null) {

                    String lImageFilename = lImage.getAttribute(XML_FILENAME);
                    if (lImageFilename != null && lImageFilename.length() > 0) {
                        try {
                            // The file name is stored URL-encoded, so a space becomes "+" and a
                            // slash becomes "%2F"; "my icon.png" is stored as "my+icon.png".
                            imageFilename = URLEncoder.encode(lImageFilename, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.printStackTrace(e);
                            // On a failed encode the raw name is kept, so the field can hold
                            // either form.
                            imageFilename = lImageFilename;
                        }
                    }
                }
            } else {
                isValid = false;
            }
        } else {
            isValid = false;
        }
	}

    /**
     * Constructs an int array representing the RGBA colour based on an XML
     * element and returns this array. Also returns the name of the colour
     * through the StringBuffer that is given as a parameter.
     * 
     * @param aElem
     *            The element describing a colour name or its red, green, blue
     *            and alpha values.
     * @param aReturnColorName
     *            A StringBuffer in which the name of the colour is set if the
     *            methods find that the colour is describes by its name.
     * @return An array representing the red, blue, green and alpha values of
     *         this colour.
     */
	private int[] initColorFromXML(final Element aElem,
			final StringBuffer aReturnColorName) {
		
		int[] lReturnColorRGBA = null;

		if (aElem != null) {
			
			String lRed = aElem.getAttribute(XML_R);
			String lGreen = aElem.getAttribute(XML_G);
			String lBlue = aElem.getAttribute(XML_B);
			String lAlpha = aElem.getAttribute(XML_A);
			String lName = aElem.getAttribute(XML_NAME);
			
            // RGB values take precedence: when r, g and b are all present the name attribute is
            // ignored, and a bad number there gives neither an array nor a name, leaving the
            // colour undefined.
            if (lRed != null && lRed.length() > 0 && lGreen != null
                    && lGreen.length() > 0 && lBlue != null
                    && lBlue.length() > 0) {
                // rgba
                
                int lAlphaVal = DEFAULT_ALPHA;
                
                try {
                	
                    int lRedVal = Integer.parseInt(lRed);
                    int lGreenVal = Integer.parseInt(lGreen);
                    int lBlueVal = Integer.parseInt(lBlue);

                    if (lAlpha != null && lAlpha.length() > 0) {
                        lAlphaVal = Integer.parseInt(lAlpha);
                    }

                    lReturnColorRGBA = new int[4];
                    lReturnColorRGBA[0] = lRedVal;
                    lReturnColorRGBA[1] = lGreenVal;
                    lReturnColorRGBA[2] = lBlueVal;
                    lReturnColorRGBA[3] = lAlphaVal;

                } catch (NumberFormatException ex) {
                	// Do nothing
                }

            } else if (lName != null && lName.length() > 0) {
                // name
                aReturnColorName.append(lName);

            }

        }

		return lReturnColorRGBA;
	}

	/**
	 * Method that returns the fill colour of this PresentationSetter. Returns
	 * null if no fill colour is defined for this PresentationSetter.
	 * 
	 * @return Color The fill colour of this PresentationSetter.
	 */
	public java.awt.Color getFillColor() {
		java.awt.Color lColor = null;
		
        if (fillColorName != null) {
            // The name is mapped to the Color field it names, such as java.awt.Color.black;
            // an unknown name gives null.
            lColor = colorFromName(fillColorName);
        } else if (fillColorRGBA != null) {
            lColor = new Color(fillColorRGBA[0], fillColorRGBA[1],
                    fillColorRGBA[2], fillColorRGBA[3]);
        }

		return lColor;
	}

	/**
	 * Method that returns the line colour of this PresentationSetter. Returns
	 * null if no line colour is defined for this PresentationSetter.
	 * 
	 * @return Color The line colour of this PresentationSetter.
	 */
	public java.awt.Color getDrawColor() {
		java.awt.Color lColor = null;
		
        if (drawColorName != null) {
            lColor = colorFromName(drawColorName);
        } else if (drawColorRGBA != null) {
            lColor = new Color(drawColorRGBA[0], drawColorRGBA[1],
                    drawColorRGBA[2], drawColorRGBA[3]);
        } 
		
		return lColor;
	}

	/**
	 * Maps a colour name to the static Color field it names, class name followed by dot and
	 * field name, like java.awt.Color.black, as PresentationState reads it.
	 * 
	 * @param aName
	 *            the colour name
	 * @return the colour, or null if the name is unknown
	 */
	private static Color colorFromName(final String aName) {
		try {
			final int lSep = aName.lastIndexOf(".");
			return (Color) Class.forName(aName.substring(0, lSep).trim())
					.getField(aName.substring(lSep + 1).trim()).get(null);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Gets the image name.
	 * 
	 * @return the imgName
	 */
	public String getImageName() {
		return imageFilename;
	}

	/**
	 * Gets the font size.
	 * 
	 * @return the fontSize
	 */
	public Integer getFontSize() {
		return fontSize;
	}

	/**
	 * This method returns the value of the variable boolean fontBold.
	 * 
	 * @return the value of the variable boolean fontBold.
	 */
	public boolean isFontBold() {
		return fontBold;
	}

	/**
	 * This method returns the value if the variable boolean fontItalic.
	 * 
	 * @return the value of the variable boolean fontItalic.
	 */
	public boolean isFontItalic() {
		return fontItalic;
	}

	/**
	 * Gets the max scale.
	 * 
	 * @return the maxScale
	 */
	public Double getMaxScale() {
		return maxScale;
	}

	/**
	 * Gets the min scale.
	 * 
	 * @return the minScale
	 */
	public Double getMinScale() {
		return minScale;
	}


	/**
	 * Gets the line width.
	 * 
	 * @return the line width
	 */
	public Float getLineWidth() {
		return lineWidth;
	}


	/**
	 * Sets the name of the image.
	 * 
	 * @param aName
	 *            the name of the image
	 */
	public void setImgName(final String aName) {
		imageFilename = aName;
	}

	/**
	 * The method used to access the Presentation Method of this
	 * PresentationSetter instance.
	 * 
	 * @return The PresentationMethod of this PresentationSetter instance.
	 */
	public String getPresentationMethod() {
		return presentationMethod;
	}

	/**
	 * Method for returning the isSelect value of this PresentationSetter
	 * instance.
	 * 
	 * @return boolean The isSelect-value of this PresentationSetter instance
	 */
	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Func that sets the fill colour of this PresentationSetter instance to the
	 * passed colour.
	 * 
	 * @param aColor
	 *            The colour that we want to set as the fill colour of this
	 *            PresentationSetter instance.
	 */
	public void setFillColor(final java.awt.Color aColor) {
		if (aColor != null) {
			// The array is reused when it exists, so any caller holding the old array sees the new
			// values.
			if (fillColorRGBA == null) {
				fillColorRGBA = new int[4];
			}

			fillColorRGBA[0] = aColor.getRed();
			fillColorRGBA[1] = aColor.getGreen();
			fillColorRGBA[2] = aColor.getBlue();
			fillColorRGBA[3] = aColor.getAlpha();

			fillColorName = null;
		}
	}

	/**
	 * Func that sets the line colour of this PresentationSetter instance to the
	 * passed colour.
	 * 
	 * @param aColor
	 *            The colour that we want to set as the line colour of this
	 *            PresentationSetter instance.
	 */
	public void setDrawColor(final java.awt.Color aColor) {
		
		if (aColor != null) {

			if (drawColorRGBA == null) {
				drawColorRGBA = new int[4];
			}

			drawColorRGBA[0] = aColor.getRed();
			drawColorRGBA[1] = aColor.getGreen();
			drawColorRGBA[2] = aColor.getBlue();
			drawColorRGBA[3] = aColor.getAlpha();

			drawColorName = null;
		}
	}

	/**
	 * Set the font size of the font used for annotations with this instance of
	 * PresentationMethod.
	 * 
	 * @param aVal
	 *            The font size.
	 */
	public void setFontSize(final Integer aVal) {
		fontSize = aVal;
	}

	/**
	 * Bool used for setting the value of the variable Boolean fontBold.
	 * 
	 * @param aBold
	 *            Boolean value to set whether the text is fontBold or not.
	 */
	public void setFontBold(final boolean aBold) {
		fontBold = aBold;
		setFontStyle();
	}

	/**
	 * Bool used for setting the value of the variable Boolean fontItalic.
	 * 
	 * @param aItalic
	 *            Boolean value to set whether the text is fontItalic or not.
	 */
	public void setFontItalic(final boolean aItalic) {
		fontItalic = aItalic;
		setFontStyle();
	}

	/**
	 * Set maximum scale for which this method will be applicable.
	 * 
	 * @param aScale
	 *            Maximum scale to test range for.
	 */
	public void setMaxScale(final Double aScale) {
		maxScale = aScale;
	}

	/**
	 * Set minimum scale for which this method will be applicable.
	 * 
	 * @param aScale
	 *            Minimum scale to test range for.
	 */
	public void setMinScale(final Double aScale) {
		minScale = aScale;
	}

	/**
	 * Method used for setting the width of the line representing the border of
	 * the feature this method is used for.
	 * 
	 * @param aWidth
	 *            The width of the line.
	 */
	public void setLineWidth(final Float aWidth) {
		lineWidth = aWidth;
	}

	/**
	 * Method used to set the 'isSelect'-value of this PresentationSetter
	 * instance.
	 * 
	 * @param aSelect
	 *            The value we set the 'isSelect'-value to.
	 */
	public void setSelect(final boolean aSelect) {
		isSelect = aSelect;
	}

	/**
	 * Method used to set the Presentation method associated with this
	 * PresentationSetter instance.
	 * 
	 * @param aPresMet
	 *            The Presentation method associated with this PresentationSetter
	 *            instance.
	 */
	public void setPresentationMethod(final String aPresMet) {
		presentationMethod = aPresMet;
	}

	/**
	 * Method used to get the filter of the PresentationMethod filter as a
	 * string.
	 * 
	 * @return String The filter associated with this PresentationMethod
	 *         instance.
	 */
	public String getFilterString() {
		// codeFilter is null for a setter made invalid by a missing filter, so this throws in that
		// case.
		return codeFilter.getFilterString();
	}

	/**
	 * Method used to get the description of this PresentationMethod instance.
	 * 
	 * @return String The description associated with this PresentationMethod
	 *         instance.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Method used to set the dash pattern of this PresentationMethod instance.
	 * 
	 * @param aDashes
	 *            The array representing the dash pattern for this
	 *            PresentationMethod instance.
	 * @param aDashPhase
	 *            The dash phase of the dash pattern for this PresentationMethod
	 *            instance.
	 */
	public void setDash(final float[] aDashes, final Float aDashPhase) {
		dashPhase = aDashPhase;
		dash = aDashes;
	}

	/**
	 * Method used to return the dash pattern of this PresentationMethod
	 * instance.
	 * 
	 * @return float[] A float array representing the dash pattern.
	 */
	public float[] getDash() {
		return dash;
	}

	/**
	 * Method used to get the dash phase of this PresentationSetter instance.
	 * 
	 * @return Float The dash phase of this PresentationSetter instance.
	 */
	public Float getDashPhase() {
		return dashPhase;
	}

	/**
	 * Copies the attributes of the given PresentationSetter into this instance
	 * while setting a new filter. The dash pattern is copied as well.
	 * 
	 * @param aSetter
	 *            The instance of PresentationSetter that attributes should be
	 *            copy.
	 * @param aFilter
	 *            The new code filter, which could be a subset of the code filter
	 *            in the setter given as first argument.
	 */
	private void initFromSetter(final PresentationSetter aSetter,
			final CodeFilter aFilter) {
		codeFilter = aFilter;
		description = aSetter.getDescription();
		presentationMethod = aSetter.getPresentationMethod();
		minScale = aSetter.getMinScale();
		maxScale = aSetter.getMaxScale();
		isDefault = aSetter.isDefault();
		isSelect = aSetter.isSelect();
		isValid = aSetter.isValid();
		// Colours go through the Color setters, so a named colour on the source is turned into
		// RGBA here and this copy never keeps a colour name; the getter returns null for a name
		// that does not resolve, which leaves this copy without that colour.
		setDrawColor(aSetter.getDrawColor());
		setFillColor(aSetter.getFillColor());
		pointDiameter = aSetter.getPointDiameter();
		lineWidth = aSetter.getLineWidth();
		dashPhase = aSetter.getDashPhase();
		// The dash array is shared with the source setter, so changing an element of one array
		// changes both setters.
		dash = aSetter.getDash();
		fontName = aSetter.getFontName();
		fontSize = aSetter.getFontSize();

		fontStyle = aSetter.getFontStyle();
		// fontStyle is never null here because getFontStyle always rebuilds it from the source's
		// flags first, so the copy gets one of "BOLD", "ITALIC", "BOLD|ITALIC" or "PLAIN" rather
		// than the raw XML style string.
		fontBold = fontStyle.indexOf(FONT_BOLD) != -1;
		fontItalic = fontStyle.indexOf(FONT_ITALIC) != -1;
		imageFilename = aSetter.getImageName();
	}

	/**
	 * Method used for getting the diameter of points defined with this
	 * PresentationMethod instance.
	 * 
	 * @return The diameter of points defined with this PresentationMethod
	 *         instance.
	 */
	public Integer getPointDiameter() {
		return pointDiameter;
	}

	/**
	 * Method used for setting the diameter of points defined using this
	 * PresentationSetter.
	 * 
	 * @param aDiam
	 *            The diameter that points should have.
	 */
	public void setPointDiameter(final Integer aDiam) {
		pointDiameter = aDiam;
	}

	/**
	 * Get the name of the font used for this method.
	 * 
	 * @return Name of the font used for this method.
	 */
	public String getFontName() {
		return fontName;
	}

	/**
	 * Returns the style of the font used for this method.
	 * 
	 * @return The style of the font used for this method.
	 */
	public String getFontStyle() {

		// The fontStyle may not be in accord with the boolean fields.
		setFontStyle();

		return fontStyle;
	}

}
