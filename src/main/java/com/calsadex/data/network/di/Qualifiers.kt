package com.calsadex.data.network.di

import javax.inject.Qualifier

/** The Retrofit instance on the open API whose client adds the user's JWT. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RetrofitWithJwt

/** The Retrofit instance on the unified gateway whose client adds the user's JWT. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RetrofitWithJwtUG

/** The Retrofit instance on the open API for calls made before anyone has a JWT. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RetrofitWithoutJwt

/** The Retrofit instance on the unified gateway for calls made without a JWT. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RetrofitWithoutJwtUG

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class OkHttpClientWithJwt

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class OkHttpClientWithoutJwt

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class OkHttpUGClientWithJwt

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class OkHttpUGClientWithoutJwt

/** The headers every back-end call carries besides the JWT (see ExtraHeadersModule). */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ExtraHeaders
