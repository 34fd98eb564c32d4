/*
 * Builds a log line on demand describing a dictionary write to the database. Kind 0 reports it as
 * a synonym dictionary and any other kind as a relationship dictionary, each with the success
 * flag, the dictionary type and the list size.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.label.LabelLocalParser;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class DictWriteLogSupplier implements Function0 {
	public final boolean writeSuccess;
	public final int dicType;
	public final List synonyms;

	public DictWriteLogSupplier(boolean z, int i5, List list, int i8) {
		this.kind = i8;
		this.writeSuccess = z;
		this.dicType = i5;
		this.synonyms = list;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				boolean z = this.writeSuccess;
				int i5 = this.dicType;
				List list = this.synonyms;
				String str = LabelLocalParser.LABEL_NAME_RES_ID_PREFIX;
				// synonyms must be non-null, because size() is called on it; the other branch has
				// the same requirement.
				return "writeDicToDBSync,isWriteSuccess=" + z + ",synonymDicType=" + i5 + ",syncSynonymSize=" + list.size();
			default:
				boolean z8 = this.writeSuccess;
				int i8 = this.dicType;
				List list2 = this.synonyms;
				String str2 = LabelLocalParser.LABEL_NAME_RES_ID_PREFIX;
				return "writeDicToDBSync,isWriteSuccess=" + z8 + ",relationshipDicType=" + i8 + ",relationShipSize=" + list2.size();
		}
	}

	public final int kind;
}
