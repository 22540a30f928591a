/*
 * A network error that carries a numeric code, which is -2 unless the caller passes one, and
 * optionally the request that failed.
 */
package net.dorletia.app.zetacore.network

class ZTException : Exception {
    var errorCode: Int = -2
        private set
    /**
     * Set only by the four-argument constructor and null for the others. Both setters are private,
     * so values are fixed at construction.
     */
    var request: ZTRequest? = null
        private set


    constructor(errorMessage: String) : super(errorMessage) {
        this.errorCode = -2
    }

    constructor(throwable: Throwable) : super(throwable) {
        this.errorCode = -2
    }

    constructor(errorCode: Int, errorMessage: String) : super(errorMessage) {
        this.errorCode = errorCode
    }

    /**
     * statusCode is stored in errorCode, so callers read every code from one field.
     */
    constructor(statusCode: Int, errorMessage: String, request: ZTRequest) : super(errorMessage) {
        this.errorCode = statusCode
        this.request = request
    }
}
