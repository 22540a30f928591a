/*
 * Holds two compile-time string constants: a business id and an integration type.
 */
package zenlalia

const val BUSINESS_ID = "8159"
const val INTEGRATION_TYPE = "INTEGRATION_TYPE_BUSINESS"
