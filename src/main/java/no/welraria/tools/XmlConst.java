package no.welraria.tools;

/**
 * Class XmlConst, xml element and attribute names
 */
public class XmlConst {

  //add contains fact-elements (losstopened etc)
  public static final String ADD = "add";
  // update contains fact_update to be sent to resources
  public static final String UPDATE = "update";
  // update_object updates object properties
  public static final String UPDOBJ = "update_object";
  // delete contain fact /fact-name(lostopened etc...) to be deleted from  resources (sara and live)
  public static final String DELETE = "delete";
  // delete an object from view
  public static final String DELOBJ = "delete_object";
  // search
  public static final String SEARCH = "search";
  // result
  public static final String RESULT = "search_result";
  //search_result_res
  public static final String SEARCHRESRESULT = "search_result_res";
  // result_resource
  public static final String RESULTRESOURCE = "result_resource";
  // result_operation
  public static final String RESULTOPERATION = "result_operation";
  // result_resource_operation, a vector of result_operation
  public static final String RESULTRESOP = "result_resource_operation";
  // result_name
  public static final String RESULTNAME = "result_name";
  // type of operation
  public static final String OBJECT_TYPES = "object_types";
  // attribute
  public static final String ATTRIBUTE = "attribute";
  // attname
  public static final String ATTNAME = "attname";
  // id
  public static final String ID = "id";
  // uniqueidentifier
  public static final String UNIQUEIDENTIFIER = "uniqueidentifier";
  // Integer
  public static final String INT = "integer";
  // field
  public static final String FIELD = "field";
  // datetime
  public static final String DATE = "datetime_data";
  // date value
  public static final String DATE_VAL = "date_val";
  // numerical
  public static final String NUM = "num_data";
  // location
  public static final String LOC = "loc_data";
  // string
  public static final String STR = "string_data";
  // value
  public static final String VALUE = "value";
  // format
  public static final String FORMAT = "format";
  // label
  public static final String LABEL = "label";
  // type
  public static final String TYPE = "type";
  // stateUncertanty
  public static final String STATEUNC = "stateUncertanty";
  // stateStandby
  public static final String STATESTDBY = "stateStandby";
  // stateEmergeny
  public static final String STATEEM = "stateEmergency";
  // fact
  public static final String FACT = "fact";
  // message
  public static final String MESSAGE = "message";
  // resource
  public static final String RESOURCE = "resource";
  // search resources
  public static final String SEARCHRESOURCES = "search_resources";
  // get resource - response
  public static final String GETRESOURCE = "get_resource";
  // dummycheck element
  public static final String CHECKEL = "check_el";
  // new operation type
  public static final String NEWOPTYPE = "new_op_type";
  // Comment
  public static final String COMMENT = "comment";
  // Create resource
  public static final String CREATERESOURCE = "create_resource";
  // Pair
  public static final String PAIR = "pair";
  // Tripple
  public static final String TRIPPLE = "tripple";
  // Selected item
  public static final String SELECT = "selectedItem";
  // A list with all available facts (Fact)
  public static final String ALLFACTS = "fact_list";
  // A list with facts to be shown on the operation summary window
  public static final String SUMMARYFACTS = "facts_for_summary";
  // A list with facts to be shown on the operation search tree
  public static final String SEARCHFACTS = "facts_for_operation_search";
  // A list with facts to be shown on the resource search tree
  public static final String SEARCHRESOURCEFACTS = "facts_for_resource_search";
  // A list with facts to be shown for resource header object
  public static final String RESOURCEHEADERFACTS = "facts_for_resource_header";
  // A list with facts to be shown on the name search tree
  public static final String SEARCHNAMEFACTS = "facts_for_name_search";
  // Available operation types
  public static final String OPERATIONTYPES = "operation_types";
  // A map with mapping between fact attributes and facts;
  // groups an attribute into a group
  public static final String SEARCHMAPRESOURCE = "attribute_fact_mapping";
  // Id type
  public static final String ID_TYPE = "id_type";
  // Id type
  public static final String ID_TYPE_RESERVED = "id_type_reserved";
  // Id type
  public static final String ID_TYPE_OBJECT = "id_type_object";
  // Location
  public static final String LOCATION = "location";
  // Latitude
  public static final String LAT_VAL = "latitude";
  // Longitude
  public static final String LONG_VAL = "longitude";
  // Altitude
  public static final String ALT_VAL = "altitude";
  // PositionOccurrence
  public static final String POSITIONOCCURRENCE = "position_occurrence";

  //
  // Drawing vektors
  //
  // Area
  public static final String FACT_AREA = "fact_area";
  // Track line
  public static final String FACT_TRACK = "track_fact";
  // Marine call activities
  public static final String FACT_MARINECALL = "fact_marine_call";
  // Uncertanty range drawing
  public static final String FACT_DISTRING = "fact_dist_ring";
  // Uncertanty bearing drawing
  public static final String FACT_DISTBEARING = "fact_dist_ruler";
  // Multiple uncertanty range drawing
  public static final String FACT_DISTMULTIRING = "fact_dist_mulutiring";
  // OBJECT
  public static final String OBJECT = "object";

  // Related object
  public static final String REL_TO = "rel_to";
  // Object position
  public static final String OBJECT_POS1 = "pos";
  // ROT
  public static final String ROT = "rot";
  // CALL
  public static final String CALL = "call";
  // NAME
  public static final String NAME = "name";
  // Used by searchplans
  public static final String SEARCH_PLAN_NAME = "searchPlanObject";
  // searchplan pos1
  public static final String POS1 = "pos1";
  // searchplan pos2
  public static final String POS2 = "pos2";

  /**
   * These are numeric id types, separate from the string element names above.
   */
  public static final int ID_TYPE_MESSAGE = 0;
  public static final int ID_TYPE_CH_MESSAGE = 1;
  public static final int ID_TYPE_CHECK = 2;

  /**
   * These address values are uppercase, unlike the element names.
   */
  public static final String TO_RESOURCE = "RESOURCE";
  public static final String TO_DB = "DB";
  public static final String TO_FACTORY = "FACTORY";
  public static final String TO_ALL = "ALL";
  public static final String TO_NAME = "NAME";

  public static final String FACT_LOCATION = "loc_fact";
  public static final String FACT_LOC_LAT = "lat_value";
  public static final String FACT_LOC_LONG = "long_value";

}
