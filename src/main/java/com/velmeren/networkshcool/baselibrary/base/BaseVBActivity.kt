/*
 * Creates view bindings by reflection from a class's generic type arguments. BaseVBFragment and
 * BaseDialogFragment use the same helper as the activity base below. The activity base inflates
 * its binding inside onCreate, between onBeforeSetContentLayout and the three init hooks.
 */
package com.velmeren.networkshcool.baselibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Inflates the binding named by the first ViewBinding type argument found up the class chain.
 */
@Suppress("UNCHECKED_CAST")
internal fun <VB : ViewBinding> inflateBinding(owner: Any, inflater: LayoutInflater, parent: ViewGroup?): VB {
    // The walk starts at the concrete class, so the nearest subclass that names a binding type
    // wins.
    var cls: Class<*>? = owner.javaClass
    while (cls != null) {
        val type = cls.genericSuperclass
        if (type is ParameterizedType) {
            for (arg in type.actualTypeArguments) {
                // Only a concrete Class argument counts. A type variable such as an unbound VB is
                // skipped, which lets an intermediate generic base pass the search on up the
                // chain.
                if (arg is Class<*> && ViewBinding::class.java.isAssignableFrom(arg)) {
                    // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) with
                    // attachToRoot false. Attaching the view is left to setContentView or the
                    // fragment manager.
                    return arg.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java,
                        Boolean::class.javaPrimitiveType).invoke(null, inflater, parent, false) as VB
                }
            }
        }
        cls = cls.superclass
    }
    // Reached when no class in the chain binds a ViewBinding class, for example a raw subclass.
    throw IllegalStateException("no ViewBinding type argument on " + owner.javaClass.name)
}

/**
 * Runs onBeforeSetContentLayout, shows the binding's root, then initUiView, initData and
 * initListener, in that order.
 */
abstract class BaseVBActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is not yet set here, so this hook must not read it.
        onBeforeSetContentLayout()
        // Passes no parent, because setContentView attaches the root itself.
        binding = inflateBinding(this, layoutInflater, null)
        setContentView(binding.root)
        initUiView()
        initData()
        initListener()
    }

    protected open fun onBeforeSetContentLayout() {
    }

    protected abstract fun initUiView()

    protected abstract fun initData()

    protected abstract fun initListener()
}
