/*
 * HTTP verbs a ZTRequest can use. fromJson rebuilds them with valueOf on the stored name.
 */
package net.dorletia.app.zetacore.network

enum class ZTHttpMethod {
    GET, POST
}
