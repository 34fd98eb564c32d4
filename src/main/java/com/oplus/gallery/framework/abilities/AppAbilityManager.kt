/*
 * Registers the gallery's ability implementations with an ability broker and exposes lookups into
 * that broker by alias or by interface class. The manager owns one broker, bootstrap fills it with
 * one registration per ability interface, and both getAppAbility overloads and trimMemory only
 * forward to it. Each registration pairs an interface with either a class or a ready instance and
 * attaches an alias, a start strategy and a close strategy. The broker is only asked for abilities
 * through this class, so bootstrap has to run before any lookup can find a registered ability.
 */
package com.oplus.gallery.framework.abilities

import android.content.Context
import com.oplus.appability.IAppAbilityBroker
import com.oplus.appability.ICloseStrategy.DelayCloseStrategy
import com.oplus.appability.ICloseStrategy.ImmediatelyCloseStrategy
import com.oplus.appability.ICloseStrategy.PersistStrategy
import com.oplus.appability.IStartStrategy.LazyStartStrategy
import com.oplus.appability.impl.AppAbilityBrokerImpl
import com.oplus.appability.log.setupLogging
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.annotation.GalleryApp
import com.oplus.gallery.framework.annotation.GalleryFramework
import com.oplus.gallery.framework.abilities.authorizing.PrivacyAuthorizingAbilityImpl
import com.oplus.gallery.framework.abilities.caching.CachingAbilityImpl
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.cast.CastAbilityImpl
import com.oplus.gallery.framework.abilities.cast.ICastAbility
import com.oplus.gallery.framework.abilities.codec.ICodecAbility
import com.oplus.gallery.framework.abilities.colormanagement.ColorManagementAbilityImpl
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.config.ConfigAbilityImpl
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.config.SettingsAbilityImpl
import com.oplus.gallery.framework.abilities.crypto.ICryptoAbility
import com.oplus.gallery.framework.abilities.cryptoability.CryptoAbilityImpl
import com.oplus.gallery.framework.abilities.data.IDataAbility
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadAbility
import com.oplus.gallery.framework.abilities.download.DownloadAbilityImpl
import com.oplus.gallery.framework.abilities.download.IAIUnitDownloadAbility
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.draganddrop.DragAndDropAbilityImpl
import com.oplus.gallery.framework.abilities.draganddrop.IDragAndDropAbility
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.extraction.frame.FrameExtractAbilityImpl
import com.oplus.gallery.framework.abilities.extraction.frame.IFrameExtractAbility
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoAbilityImpl
import com.oplus.gallery.framework.abilities.groupphoto.IGroupPhotoAbility
import com.oplus.gallery.framework.abilities.hardware.HardwareAbilityImpl
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.abilities.ipc.IPCAbilityImpl
import com.oplus.gallery.framework.abilities.moduleaccess.IModuleAccessAbility
import com.oplus.gallery.framework.abilities.parameterization.IParameterizeAbility
import com.oplus.gallery.framework.abilities.parameterization.ParameterAbilityImpl
import com.oplus.gallery.framework.abilities.portraitblur.IPortraitBlurAbility
import com.oplus.gallery.framework.abilities.portraitblur.PortraitBlurAbilityImpl
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.ResourcingAbilityImpl
import com.oplus.gallery.framework.abilities.scan.flaw.IFlawDetectAbility
import com.oplus.gallery.framework.abilities.scan.googlepassscan.IGooglePassScanAbility
import com.oplus.gallery.framework.abilities.scan2.flaw.FlawDetectAbilityImpl
import com.oplus.gallery.framework.abilities.scan2.googlepassscan.GooglePassScanAbility
import com.oplus.gallery.framework.abilities.search.ISearchAbility
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl
import com.oplus.gallery.framework.abilities.search.multimodal.IMultiModalAbility
import com.oplus.gallery.framework.abilities.search.multimodal.MultiModalAbilityImpl
import com.oplus.gallery.framework.abilities.selection.ISelectionAbility
import com.oplus.gallery.framework.abilities.selection.SelectionAbilityImpl
import com.oplus.gallery.framework.abilities.sharing.IOneTouchSharingAbility
import com.oplus.gallery.framework.abilities.sharing.ISharingAbility
import com.oplus.gallery.framework.abilities.sharingability.OneTouchSharingAbilityImpl
import com.oplus.gallery.framework.abilities.sharingability.SharingAbilityImpl
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.transform.ITransformAbility
import com.oplus.gallery.abilities.transform.TransformAbilityImpl
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.WatermarkAbilityImpl
import com.oplus.gallery.framework.abilities.watermarkmaster.WatermarkMasterAbilityImpl
import com.oplus.gallery.framework.dataability.impl.DataAbilityImpl
import com.oplus.gallery.framework.editingability.EditingAbilityImpl
import com.oplus.gallery.abilities.moduleaccess.ModuleAccessAbilityImp
import com.oplus.gallery.framework.taskmanage.TaskManageAbilityImpl

import unnamed.CodecAbilityImpl

/**
 * Framework-side facade that satisfies IAppAbilityGetter by delegating to broker. The constructor
 * default builds an AppAbilityBrokerImpl inside GTrace.trace labelled "AppAbilityBrokerImpl", so
 * construction cost shows up in traces. Each manager built without an argument gets its own
 * broker, and abilities published into one broker are not visible through another.
 */
@GalleryFramework
class AppAbilityManager(
    private val broker: IAppAbilityBroker = GTrace.trace("AppAbilityBrokerImpl") { AppAbilityBrokerImpl() }
) : IAppAbilityGetter {
    // The companion's initializer runs when the class is initialised, so the broker library's
    // logging is routed to GLog before any manager or default broker is created.
    companion object {
        init {
            // The six sinks are passed in order from verbose to error; the last two both map to
            // GLog::e, so both of the most severe library levels end up at error.
            setupLogging(GLog::v, GLog::d, GLog::i, GLog::w, GLog::e, GLog::e)
        }
    }

    // Publishes every ability into the broker in a single publishAbilities block and needs a
    // Context for the implementations that take one. Registrations given an instance construct
    // that object right here, during bootstrap. Registrations given a Class leave creation to the
    // broker. Calling bootstrap twice would publish the whole set again; what the broker does with
    // duplicates is up to the broker.
    internal fun bootstrap(context: Context) {
        broker.publishAbilities {
            // A single ConfigAbilityImpl is reused for both IConfigAbility and
            // IConfigSetterAbility below, so reads and writes through the two interfaces hit the
            // same object and its state.
            val config = ConfigAbilityImpl(context)
            // These locals are created before any servedBy call, so their constructors run even
            // though each is registered later in the block.
            val editingImpl = EditingAbilityImpl(context)
            val resourcingImpl = ResourcingAbilityImpl(context)
            val hardwareImpl = HardwareAbilityImpl(context)
            val codecAbility = CodecAbilityImpl(context)

            // Passing the implementation's Class rather than an instance means no object is built
            // during bootstrap for this entry. ColorManagement, Selection, DragAndDrop, Cast,
            // PrivacyAuthorizing, Settings, Transform and FlawDetect all use this form.
            servedBy(IColorManagementAbility::class.java, ColorManagementAbilityImpl::class.java).config {
                abilityAlias = "ColorManagement"
                // Every registration in this block uses LazyStartStrategy; only the close strategy
                // varies: PersistStrategy, a DelayCloseStrategy, or for FlawDetect alone
                // ImmediatelyCloseStrategy.
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            // Instance registrations hand the broker an object that already exists, so any cost or
            // failure in its constructor happens during bootstrap instead of at first lookup.
            servedBy(IHardwareAbility::class.java, hardwareImpl).config {
                abilityAlias = "Hardware"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(ISelectionAbility::class.java, SelectionAbilityImpl::class.java).config {
                abilityAlias = "Selection"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(IDragAndDropAbility::class.java, DragAndDropAbilityImpl::class.java).config {
                abilityAlias = "DragAndDrop"
                startStrategy = LazyStartStrategy
                // DelayCloseStrategy is called as a constructor at each use, so every
                // delayed-close ability gets its own strategy object rather than sharing one.
                closeStrategy = DelayCloseStrategy()
            }

            // SharingAbilityImpl is constructed inline with the Context, so it is created here
            // during bootstrap just like the locals above.
            servedBy(ISharingAbility::class.java, SharingAbilityImpl(context)).config {
                abilityAlias = "Sharing"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }

            servedBy(IOneTouchSharingAbility::class.java, OneTouchSharingAbilityImpl(context)).config {
                abilityAlias = "OneTouchSharing"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(ICachingAbility::class.java, CachingAbilityImpl(context)).config {
                abilityAlias = "Caching"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(IResourcingAbility::class.java, resourcingImpl).config {
                abilityAlias = "Resourcing"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(IConfigAbility::class.java, config).config {
                abilityAlias = "Config"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(ICastAbility::class.java, CastAbilityImpl::class.java).config {
                abilityAlias = "Cast"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            // PrivacyAuthorizing is published only when FeatureUtils.isRegionCN() is true.
            // Elsewhere no registration exists for IPrivacyAuthorizingAbility or
            // "PrivacyAuthorizing", so code that looks it up has to cope with the nullable result
            // of getAppAbility.
            if (FeatureUtils.isRegionCN()) {
                servedBy(IPrivacyAuthorizingAbility::class.java, PrivacyAuthorizingAbilityImpl::class.java).config {
                    abilityAlias = "PrivacyAuthorizing"
                    startStrategy = LazyStartStrategy
                    closeStrategy = PersistStrategy
                }
            }

            // Registers the shared config object a second time under the setter interface with its
            // own alias, "ConfigSetter", so it can be reached by either name.
            servedBy(IConfigSetterAbility::class.java, config).config {
                abilityAlias = "ConfigSetter"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(ISettingsAbility::class.java, SettingsAbilityImpl::class.java).config {
                abilityAlias = "Settings"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(IEditingAbility::class.java, editingImpl).config {
                abilityAlias = "Editing"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }

            servedBy(IPortraitBlurAbility::class.java, PortraitBlurAbilityImpl(context)).config {
                abilityAlias = "PortraitBlur"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }

            servedBy(ITransformAbility::class.java, TransformAbilityImpl::class.java).config {
                abilityAlias = "Transform"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            // codecAbility was built at the top of the block from CodecAbilityImpl(context), so
            // the codec exists before this registration is reached.
            servedBy(ICodecAbility::class.java, codecAbility).config {
                abilityAlias = "Codec"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }
            servedBy(IWatermarkAbility::class.java, WatermarkAbilityImpl(context)).config {
                abilityAlias = "Watermark"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }
            servedBy(IWatermarkMasterAbility::class.java, WatermarkMasterAbilityImpl(context)).config {
                abilityAlias = "WatermarkMaster"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }

            // FrameExtractAbilityImpl, TaskManageAbilityImpl, DownloadAbilityImpl,
            // DataAbilityImpl, AIUnitDownloadAbility, IPCAbilityImpl and ModuleAccessAbilityImp
            // are built without a Context, unlike most instance registrations here.
            servedBy(IFrameExtractAbility::class.java, FrameExtractAbilityImpl()).config {
                abilityAlias = "FrameExtract"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }

            servedBy(ITaskManageAbility::class.java, TaskManageAbilityImpl()).config {
                abilityAlias = "TaskManage"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(IMultiModalAbility::class.java, MultiModalAbilityImpl(context)).config {
                abilityAlias = "MultiModal"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }

            servedBy(ISearchAbility::class.java, SearchAbilityImpl(context)).config {
                abilityAlias = "Search"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }

            servedBy(
                IGroupPhotoAbility::class.java,
                GroupPhotoAbilityImpl(context)
            ).config {
                abilityAlias = "GroupPhoto"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }

            servedBy(
                ICryptoAbility::class.java,
                CryptoAbilityImpl(context)
            ).config {
                abilityAlias = "Crypto"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }

            servedBy(
                IParameterizeAbility::class.java,
                ParameterAbilityImpl(context)
            ).config {
                abilityAlias = "Parameterize"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }
            servedBy(
                IDownloadAbility::class.java,
                DownloadAbilityImpl()
            ).config {
                abilityAlias = "Download"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }
            servedBy(
                IDataAbility::class.java, DataAbilityImpl()
            ).config {
                // This alias keeps the "Ability" suffix, unlike most aliases in this block, so a
                // lookup by name must pass "DataAbility", not "Data".
                abilityAlias = "DataAbility"
                startStrategy = LazyStartStrategy
                closeStrategy = PersistStrategy
            }
            servedBy(
                IAIUnitDownloadAbility::class.java,

                AIUnitDownloadAbility()
            ).config {
                abilityAlias = "AIUnitDownload"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }
            servedBy(
                IFlawDetectAbility::class.java,
                FlawDetectAbilityImpl::class.java
            ).config {
                abilityAlias = "FlawDetect"
                startStrategy = LazyStartStrategy
                // FlawDetect is the only registration using ImmediatelyCloseStrategy, and it is
                // also registered by Class, so no instance is created for it during bootstrap.
                closeStrategy = ImmediatelyCloseStrategy
            }
            servedBy(
                IIPCAbility::class.java,
                IPCAbilityImpl()
            ).config {
                // The alias here is "IpcAbility", spelled differently from the interface name
                // IIPCAbility, so string lookups must match this exact spelling.
                abilityAlias = "IpcAbility"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }
            servedBy(
                IModuleAccessAbility::class.java,
                ModuleAccessAbilityImp()
            ).config {
                abilityAlias = "ModuleAccess"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }
            // GooglePassScanAbility takes the Context and is the last entry in publishAbilities;
            // it is registered whatever the value of the region check.
            servedBy(
                IGooglePassScanAbility::class.java,
                GooglePassScanAbility(context)
            ).config {
                abilityAlias = "GooglePassScan"
                startStrategy = LazyStartStrategy
                closeStrategy = DelayCloseStrategy()
            }
        }
    }

    // Name-based lookup: domainAlias is handed unchanged to broker.requireAbility. The names
    // configured in bootstrap, for example "Config" or "ConfigSetter", are the abilityAlias values
    // there. The result is typed only as AutoCloseable, so callers have to cast it to the
    // interface they expect, and the nullable type leaves room for an alias with no ability behind
    // it.
    @GalleryApp
    override fun getAppAbility(domainAlias: String): AutoCloseable? {
        return broker.requireAbility(domainAlias)
    }

    // Forwards level unchanged to the broker's requireTrimMemory. This class does no filtering or
    // mapping of the level.
    internal fun trimMemory(level: Int) {
        broker.requireTrimMemory(level)
    }

    // Type-safe lookup: pass the interface registered in bootstrap, such as
    // ICodecAbility::class.java, and the broker's result comes back typed as T. T must be
    // AutoCloseable, which every registered interface has to satisfy for this call to compile. The
    // nullable return covers interfaces that were not published, such as
    // IPrivacyAuthorizingAbility when the region check failed.
    @GalleryApp
    override fun <T : AutoCloseable> getAppAbility(domainInterfaceClass: Class<out T>): T? {
        return broker.requireAbility(domainInterfaceClass)
    }
}
