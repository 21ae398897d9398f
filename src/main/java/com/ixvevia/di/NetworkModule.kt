package com.ixvevia.di

import com.ixvevia.data.remote.UserApiService
import com.ixvevia.data.remote.WechatApiService

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * One Retrofit instance is shared by every API service; Gson maps the JSON bodies. The system
     * property ixvevia.backend.url points it at another backend (the stand-in in stubs/).
     */
    @Singleton
    @Provides
    fun provideRetrofit(): Retrofit{
        return Retrofit.Builder()
            .baseUrl(System.getProperty("ixvevia.backend.url", "https://api.backend.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Created from the shared Retrofit, so it uses the same base URL and converter.
     */
    @Singleton
    @Provides
    fun provideUserApiService(retrofit: Retrofit): UserApiService{
        return retrofit.create(UserApiService::class.java)
    }

    @Singleton
    @Provides
    fun provideWechatApiService(retrofit: Retrofit): WechatApiService{
        return retrofit.create(WechatApiService::class.java)
    }

}
