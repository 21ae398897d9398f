/*
 * Hilt module that maps each domain repository interface to its data-layer Impl, so injecting
 * RuleRepository, UserRepository or WechatRepository yields the Impl. @Binds creates nothing
 * itself, so each Impl must be injectable on its own. SingletonComponent sets where a binding
 * lives, not that only one instance is kept.
 */
package com.ixvevia.di

import com.ixvevia.data.repository.RuleRepositoryImpl
import com.ixvevia.data.repository.UserRepositoryImpl
import com.ixvevia.data.repository.WechatRepositoryImpl
import com.ixvevia.domain.repository.RuleRepository
import com.ixvevia.domain.repository.UserRepository
import com.ixvevia.domain.repository.WechatRepository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    @Binds
    abstract fun bindRuleRepository(ruleRepositoryImpl: RuleRepositoryImpl): RuleRepository

    @Binds
    abstract fun bindUserRepository(userRepositoryImpl: UserRepositoryImpl): UserRepository

    @Binds
    abstract fun bindWechatRepository(wechatRepositoryImpl: WechatRepositoryImpl): WechatRepository
}
