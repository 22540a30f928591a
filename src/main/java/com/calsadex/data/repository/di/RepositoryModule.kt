/*
 * Tells Hilt which implementation serves each repository contract, and builds the three Retrofit
 * service interfaces. Each @Binds maps a contract to its Impl, which Hilt builds through its
 * @Inject constructor. The companion's @Provides methods choose a Retrofit instance by qualifier,
 * so PublicApi, ConsumerApi and GatewayApi each run on a differently configured client. Everything
 * is installed in SingletonComponent.
 */
package com.calsadex.data.repository.di

import com.calsadex.data.network.di.RetrofitWithJwt
import com.calsadex.data.network.di.RetrofitWithJwtUG
import com.calsadex.data.network.di.RetrofitWithoutJwt
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.data.network.service.GatewayApi
import com.calsadex.data.network.service.PublicApi
import com.calsadex.data.repository.AddressRepositoryImpl
import com.calsadex.data.repository.AppRepositoryImpl
import com.calsadex.data.repository.CartRepositoryImpl
import com.calsadex.data.repository.FeedbackRepositoryImpl
import com.calsadex.data.repository.LwDDRepositoryImpl
import com.calsadex.data.repository.MenuRepositoryImpl
import com.calsadex.data.repository.NotificationsPreferencesRepositoryImpl
import com.calsadex.data.repository.OrderRepositoryImpl
import com.calsadex.data.repository.PromoRepositoryImpl
import com.calsadex.data.repository.ReorderRepositoryImpl
import com.calsadex.data.repository.RewardsRepositoryImpl
import com.calsadex.data.repository.SduiRepositoryImpl
import com.calsadex.data.repository.StoreRepositoryImpl
import com.calsadex.data.repository.UserRepositoryImpl
import com.calsadex.domain.repositorycontract.AddressRepository
import com.calsadex.domain.repositorycontract.AppRepository
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.FeedbackRepository
import com.calsadex.domain.repositorycontract.LwDDRepository
import com.calsadex.domain.repositorycontract.MenuRepository
import com.calsadex.domain.repositorycontract.NotificationsPreferencesRepository
import com.calsadex.domain.repositorycontract.OrderRepository
import com.calsadex.domain.repositorycontract.PromoRepository
import com.calsadex.domain.repositorycontract.ReorderRepository
import com.calsadex.domain.repositorycontract.RewardsRepository
import com.calsadex.domain.repositorycontract.SduiRepository
import com.calsadex.domain.repositorycontract.StoreRepository
import com.calsadex.domain.repositorycontract.UserRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    @Binds
    abstract fun bindAppRepository(impl: AppRepositoryImpl): AppRepository

    @Binds
    abstract fun bindUserRepository(impl: UserRepositoryImpl): UserRepository

    @Binds
    abstract fun bindMenuRepository(impl: MenuRepositoryImpl): MenuRepository

    @Binds
    abstract fun bindCartRepository(impl: CartRepositoryImpl): CartRepository

    @Binds
    abstract fun bindStoreRepository(impl: StoreRepositoryImpl): StoreRepository

    @Binds
    abstract fun bindPromoRepository(impl: PromoRepositoryImpl): PromoRepository

    @Binds
    abstract fun bindRewardsRepository(impl: RewardsRepositoryImpl): RewardsRepository

    @Binds
    abstract fun bindSduiRepository(impl: SduiRepositoryImpl): SduiRepository

    @Binds
    abstract fun bindNotificationsPreferencesRepository(
        impl: NotificationsPreferencesRepositoryImpl,
    ): NotificationsPreferencesRepository

    @Binds
    abstract fun bindAddressRepository(impl: AddressRepositoryImpl): AddressRepository

    @Binds
    abstract fun bindFeedbackRepository(impl: FeedbackRepositoryImpl): FeedbackRepository

    /**
     * LwDDRepositoryImpl is unscoped, but all its state is in SessionStore, so separate instances
     * read the same values.
     */
    @Binds
    abstract fun bindLwDDRepository(impl: LwDDRepositoryImpl): LwDDRepository

    @Binds
    abstract fun bindReorderRepository(impl: ReorderRepositoryImpl): ReorderRepository

    @Binds
    abstract fun bindOrderRepository(impl: OrderRepositoryImpl): OrderRepository

    companion object {

        @Provides
        @Singleton
        fun providePublicApi(@RetrofitWithoutJwt retrofit: Retrofit): PublicApi = retrofit.create(PublicApi::class.java)

        @Provides
        @Singleton
        fun provideConsumerApi(@RetrofitWithJwt retrofit: Retrofit): ConsumerApi = retrofit.create(ConsumerApi::class.java)

        @Provides
        @Singleton
        fun provideGatewayApi(@RetrofitWithJwtUG retrofit: Retrofit): GatewayApi = retrofit.create(GatewayApi::class.java)
    }
}
