/*
 * Relation names that LDAPutil.createOneSearchFilter compares with equals to choose a filter form;
 * a relation matching none of them produces no clause.
 */
package no.welraria.ldap;

public class SearchOperator {

	public static final String LDAP_OP_CONTAINS = "inneholder"; // LIKE
	public static final String LDAP_OP_NOT_CONTAINS = "inneholder ikke"; // NOT
																			// LIKE
	public static final String LDAP_OP_EQUALS = "er"; // =
	public static final String LDAP_OP_NOT_EQUALS = "er ikke"; // =!
	public static final String LDAP_OP_STARTS_WITH = "begynner med"; // LIKE
	public static final String LDAP_OP_ENDS_WITH = "slutter med"; // LIKE
	public static final String LDAP_OP_SOUNDS_LIKE = "høres ut som"; // ~=
	public static final String LDAP_OP_LESS_OR_EQUAL = "er mindre enn eller lik"; // <=
	public static final String LDAP_OP_GREATER_OR_EQUAL = "er større enn eller lik"; // >=
	/**
	 * Produces a presence test that ignores the value.
	 */
	public static final String LDAP_OP_SET = "er definert";
}
