/*
 * Function2 whose kind picks one of two bodies, working on the receiver and three captured objects
 * and returning null. Kind 0 replaces two label dictionaries in the database under the parser's
 * lock and records each save result in SharedPreferences. Any other kind passes a mutable copy of
 * a bitmap to a callback and then releases the CPU frame. The captured objects are cast on every
 * call, so their types must match the chosen kind.
 */
package com.oplus.aiunit.vision;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.arch.core.util.Function;

import com.oplus.gallery.business_lib.model.data.label.LabelLocalParser;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;
import com.oplus.gallery.framework.editingability.pipeline.CpuFrame;

import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SettingsSyncFunction implements Function2 {
    // Selects which body invoke() runs
    public final int kind;
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public SettingsSyncFunction(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.receiver = obj;
        this.firstArg = obj2;
        this.secondArg = obj3;
        this.thirdArg = obj4;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // i starts at 1 and is changed only in kind 0, to 2 when the parser does not follow the
        // system language.
        int i = 1;
        switch (this.kind) {
            case 0:
                LabelLocalParser labelLocalParser = (LabelLocalParser) this.receiver;
                SharedPreferences sP = (SharedPreferences) this.firstArg;
                List dicSynonyms = (List) this.secondArg;
                List dicLogicRelation = (List) this.thirdArg;
                CoroutineScope coroutineScope = (CoroutineScope) obj;
                Continuation continuation = (Continuation) obj2;
                // Holding mLock keeps each delete-then-save pair from interleaving with other code
                // that locks the same object.
                synchronized (labelLocalParser.mLock) {
                    // A null or empty list leaves the existing dictionary and its preference flag
                    // untouched.
                    if (dicSynonyms != null) {
                        if (!dicSynonyms.isEmpty()) {
                            // The dictionary id depends on the language setting. Synonyms use 3
                            // when following the system language and 4 otherwise; the relation
                            // list below uses 1 or 2 in the same way.
                            int i2 = labelLocalParser.isFollowSysLanguage() ? 3 : 4;
                            labelLocalParser.deleteDicFromDB(i2);
                            boolean saveDicToDB = labelLocalParser.saveDicToDB(i2, dicSynonyms);
                            // The flag stores the save outcome, so a failed save writes false
                            // after deleteDicFromDB has already run.
                            sP.edit().putBoolean(labelLocalParser.getSynonymsDicKey(), saveDicToDB).apply();
                            GLog.d(labelLocalParser.getTag(), null, new DicSaveLogSupplier(saveDicToDB, i2, dicSynonyms, 0));
                        }
                    }
                    if (dicLogicRelation != null && !dicLogicRelation.isEmpty()) {
                        if (!labelLocalParser.isFollowSysLanguage()) {
                            i = 2;
                        }
                        labelLocalParser.deleteDicFromDB(i);
                        boolean saveDicToDB2 = labelLocalParser.saveDicToDB(i, dicLogicRelation);
                        sP.edit().putBoolean(labelLocalParser.getRelationalDicKey(), saveDicToDB2).apply();
                        GLog.d(labelLocalParser.getTag(), null, new DicSaveLogSupplier(saveDicToDB2, i, dicLogicRelation, 1));
                    }
                }
                return null;
            default:
                AvPipelineScheduler avPipelineScheduler = (AvPipelineScheduler) this.receiver;
                final Bitmap bitmap = (Bitmap) this.firstArg;
                final Function callback = (Function) this.secondArg;
                final CpuFrame cpuFrame = (CpuFrame) this.thirdArg;
                CoroutineScope coroutineScope2 = (CoroutineScope) obj;
                Continuation continuation2 = (Continuation) obj2;
                Objects.requireNonNull(avPipelineScheduler);
                GLog.d("Editor#AvPipelineScheduler", 3, new IndexedLogSupplier(bitmap, 12));
                // The callback receives a new mutable bitmap with the source's config, created
                // before releaseFrame is called.
                callback.apply(bitmap.copy(bitmap.getConfig(), true));
                cpuFrame.releaseFrame();
                return null;
        }
    }
}
