/*
 * Shows the gallery privacy statement as titled sections in a COUIPrivacyPolicyView and also
 * exports the same text as a plain text file in the shared Documents collection. getPrivacyContent
 * adds the title and the section objects in a fixed order; subParagraph1 and subParagraph2 fill
 * parts 1.1 and 1.2 for the sections that call them. The nested interface class does the export:
 * download inserts a MediaStore row, writes each paragraph as a CRLF-ended line, passes part 9 to
 * writeSettingsPrivacyStatement, and posts a success dialog to the main thread. Two companion
 * flags, read once, pick the optional paragraphs and brand strings, and one of them also decides
 * which method closes the stream.
 */
package com.oplus.gallery.settingpage

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.section
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle
import com.garberex.component.privacypolicy.title
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.IOException
import java.io.OutputStream

/**
 * Implements PrivacyPolicyActivity.IPrivacyPolicyViewContent for the statement screen. The builder
 * never uses the view passed in. That view goes only to the lazily created export interface, which
 * hands it unchanged to the success dialog. The context is used both to resolve the on-screen
 * strings and, through the interface, to reach the content resolver.
 */
class PrivacyPolicyViewContentImpl(private val context: Context, private val view: View) :
    PrivacyPolicyActivity.IPrivacyPolicyViewContent {
    /**
     * Created on first access and reused after that. Kotlin's default lazy mode is synchronized,
     * so concurrent first accesses still build a single instance. The Handler is bound to the main
     * looper when the instance is built, so anything the interface posts runs on the main thread,
     * whichever thread called it.
     */
    val privacyPolicyJavascriptInterface: PrivacyPolicyJavascriptInterface by
        lazy { PrivacyPolicyJavascriptInterface(context, Handler(Looper.getMainLooper()), view) }

    /**
     * These values are computed once, when the class is initialised. A change in the configuration
     * behind ConfigAbilityWrapper, or in the internal storage path, is not seen until the process
     * restarts. The one exception is isOplusFileManager, which resolves its intent on every read.
     */
    companion object {
        /**
         * In this file the flag only picks one of two paired string resources in download(): the
         * company name, address and post-code strings of the header line, and the fourth paragraph
         * of part 8. When it is true, the ids with the alternate suffix are used. The on-screen
         * path in this file does not read it.
         */
        internal val isAlternateBrand: Boolean =
            ConfigAbilityWrapper.getBoolean("is_realme_brand")
        /**
         * Gates every optional piece in both outputs: the last on-screen section, the 1_1_3_7
         * heading and paragraph on screen and in the export, and part 10 in the export. In
         * download() it also decides whether writeSettingsPrivacyStatement or download itself
         * flushes and closes the stream. Because both paths read this single value, the screen and
         * the file always agree on the optional text.
         */
        private val hasExtendedPolicy: Boolean =
            ConfigAbilityWrapper.getBoolean("is_oneplus_brand")
        /**
         * Used only to build the File object that is passed to the success dialog. The bytes
         * themselves go through the MediaStore URI, whose row is placed under the standard
         * Documents relative path. This string therefore has no effect on where the data is
         * written.
         */
        private val documentsDir = OplusEnvironment.getInternalPath() + File.separator + "Documents"

        /** Whether a file manager answers the oplus browse action; older ones answer only the oppo one. */
        internal val isOplusFileManager: Boolean
            get() = Intent("oplus.intent.action.filemanager.BROWSER_FILE")
                .resolveActivity(ContextGetter.context.packageManager) != null
    }

    /**
     * Inside with(privacyPolicyView), plain this means the view. That is why
     * this@PrivacyPolicyViewContentImpl is needed to pass the outer object to sections that need
     * it. Every section gets the same context. Only the final section depends on a flag, so the
     * number of sections added is twelve, or thirteen when hasExtendedPolicy is true.
     */
    override fun getPrivacyContent(privacyPolicyView: COUIPrivacyPolicyView) {
        with(privacyPolicyView) {
            title(PrivacyStatementTitle(context))
            // Sections built with this instance can reach its internal members, subParagraph1,
            // subParagraph2 and privacyPolicyJavascriptInterface. The other sections get only the
            // context.
            section(PrivacyStatementSection1(context, this@PrivacyPolicyViewContentImpl))
            section(PrivacyStatementSection2(context))
            section(PrivacyPolicyMainSection(this@PrivacyPolicyViewContentImpl, context))
            section(PrivacyStatementSection3(context))
            section(PrivacyStatementDetailSection(context))
            section(PrivacyPolicyMediumSection(context))
            section(PrivacyPolicyShortSection(context))
            section(PrivacyStatementSection(context))
            section(PrivacyStatementSevenSection(context))
            section(PrivacyPolicyFullSection(context, this@PrivacyPolicyViewContentImpl))
            section(PrivacyPolicySectionBuilder(context, this@PrivacyPolicyViewContentImpl))
            // This is the same flag that adds the extra 1_1_3_7 pair inside subParagraph1. Turning
            // it on changes both the length of an earlier section and the number of sections.
            if (hasExtendedPolicy) {
                section(PrivacyStatementShortSection(context))
            }
        }
    }

    // Fills a section with the titles and paragraphs of part 1.1 of the statement
    internal fun subParagraph1(section: COUIPrivacyPolicyView.Section, context: Context) {
        // Strings are resolved through the context parameter, which shadows the class property of
        // the same name. The resource ids and their order match the part 1.1 block that download()
        // writes, including the gated 1_1_3_7 pair. Editing one list without the other makes the
        // screen and the exported file differ. Ids that end in _0 with gallery01 become section
        // titles, the numbered items become small titles, and the later gallery pieces become body
        // text.
        section.sectionTitle { context.getString(R.string.export_settings_privacy_statement_1_1_0_0_gallery01) }
        section.sectionTitle { context.getString(R.string.export_settings_privacy_statement_1_1_1_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_1_0_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_1_1_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_1_1_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_1_2_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_1_2_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_1_3_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_1_3_gallery02) }
        section.sectionTitle { context.getString(R.string.export_settings_privacy_statement_1_1_2_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_2_0_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_2_1_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_2_1_gallery02) }
        // The 1_1_2_1 item has two body paragraphs, gallery02 and gallery03, while the items
        // around it have one each.
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_2_1_gallery03) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_2_2_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_2_2_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_2_3_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_2_3_gallery02) }
        section.sectionTitle { context.getString(R.string.export_settings_privacy_statement_1_1_3_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_3_0_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_3_1_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_3_1_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_3_2_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_3_2_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_3_3_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_3_3_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_3_4_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_3_4_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_3_5_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_3_5_gallery02) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_3_6_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_3_6_gallery02) }
        // Reads the same companion flag as the export at its matching step. A device with the flag
        // off shows six small-title items under 1_1_3, and a device with it on shows seven.
        if (hasExtendedPolicy) {
            section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_1_3_7_gallery01) }
            section.body { context.getString(R.string.export_settings_privacy_statement_1_1_3_7_gallery02) }
        }
        // Parts 1.1.4 and 1.1.5 are added whatever the flag says. 1_1_5_0 has a title followed by
        // two body paragraphs.
        section.sectionTitle { context.getString(R.string.export_settings_privacy_statement_1_1_4_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_4_0_gallery02) }
        section.sectionTitle { context.getString(R.string.export_settings_privacy_statement_1_1_5_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_5_0_gallery02) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_1_5_0_gallery03) }
    }

    // Fills a section with the titles and paragraphs of part 1.2 of the statement
    internal fun subParagraph2(section: COUIPrivacyPolicyView.Section, context: Context) {
        // Mirrors the part 1.2 block of download() piece for piece. Here the second piece of
        // 1_2_0_0 is shown as a small title, and its third piece is added only after the eight
        // numbered body paragraphs.
        section.sectionTitle { context.getString(R.string.export_settings_privacy_statement_1_2_0_0_gallery01) }
        section.smallTitle { context.getString(R.string.export_settings_privacy_statement_1_2_0_0_gallery02) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_2_1_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_2_2_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_2_3_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_2_4_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_2_5_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_2_6_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_2_7_0_gallery01) }
        section.body { context.getString(R.string.export_settings_privacy_statement_1_2_8_0_gallery01) }
        // This closing paragraph belongs to the 1_2_0_0 group, yet it comes after items 1 to 8 in
        // both the screen and the export, so its position in both lists has to stay last.
        section.body { context.getString(R.string.export_settings_privacy_statement_1_2_0_0_gallery03) }
    }

    /**
     * Carries what the export needs: the context for resources and the content resolver, a handler
     * for posting UI work, and a nullable view that is only passed on to the dialog. It has three
     * public operations. download writes the whole file, writeSettingsPrivacyStatement writes part
     * 9 to any stream, and goToSystemPrivacyPolicy opens the system privacy notice.
     */
    class PrivacyPolicyJavascriptInterface(
        val context: Context,
        private val handler: Handler,
        private val view: View?
    ) {
        @Throws(IOException::class)
        fun writeSettingsPrivacyStatement(stream: OutputStream) {
            // Heading and introduction of part 9. Each one is a separate resource string followed
            // by its own separator.
            stream.write(
                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_0_0_0_gallery01
                ).toByteArray()
            )
            // Every piece is followed by the same two-byte CRLF separator. The file therefore has
            // one line per resource string, unless a string has line breaks of its own.
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_0_0_0_gallery02
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_0_0_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_0_0_gallery02
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_1_0_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_1_0_gallery02
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            // Subsection 9_1_2 has a heading and an introduction, then five single-line items,
            // 9_1_2_1 to 9_1_2_5, written in numeric order.
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_2_0_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_2_0_gallery02
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_2_1_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_2_2_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_2_3_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_2_4_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_2_5_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            // Subsection 9_1_3 has only a heading and one paragraph and no numbered items.
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_3_0_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_3_0_gallery02
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_4_0_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_4_0_gallery02
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            // Like 9_1_2, subsection 9_1_4 has a heading and an introduction followed by five
            // numbered items, 9_1_4_1 to 9_1_4_5.
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_4_1_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_4_2_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_4_3_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_4_4_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_4_5_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            // The third piece of 9_1_0_0 closes part 9.1. It is written only after every 9.1.x
            // subsection, the same pattern as the 1_2_0_0 closing paragraph in part 1.2.
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_1_0_0_gallery03
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            // Part 9.2 begins here: a heading, an introduction, three numbered items, and then a
            // formatted closing paragraph.
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_2_0_0_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_2_0_0_gallery02
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_2_1_0_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_2_2_0_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            stream.write(

                context.resources.getString(
                    R.string.export_settings_privacy_statement_9_2_3_0_gallery01
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            // String.format uses the default locale and passes one argument, the title_system
            // string. An extra argument is ignored if the resource has no placeholder, but a
            // resource with two or more placeholders makes String.format throw
            // MissingFormatArgumentException before any byte of this line is written.
            stream.write(

                String.format(
                    context.getString(
                        R.string.export_settings_privacy_statement_9_2_0_0_gallery03
                    ),
                    context
                        .getString(R.string.export_settings_privacy_statement_title_system)
                ).toByteArray()
            )
            stream.write("\r\n".toByteArray())
            // Without the extended part this is the last block of the export, so the stream ends here
            if (!hasExtendedPolicy) {
                // This runs only when part 9 is the last thing in the file. After this close, the
                // caller's stream can take no more output, which is why download() writes part 10
                // only in the opposite case.
                stream.flush()
                stream.close()
            }
        }

        /**
         * Runs all of its I/O on the calling thread. The steps are: build the display name, insert
         * a text/plain row into the external files collection under Documents, open an output
         * stream on the returned URI, write the header and parts 1 to 8, call
         * writeSettingsPrivacyStatement for part 9, add part 10 when the flag is set, close the
         * stream, post the success dialog and log the elapsed time. A null URI ends the method
         * silently. Nothing here deletes the inserted row if a later step fails.
         */
        fun download() {
            // Built from two localized strings, so the name follows the device language. A
            // statement title "T" and an app name "A" give "T_A.txt". The app name comes from
            // another module's R class.
            val displayName =
                context.resources.getString(R.string.export_settings_privacy_statement_title_gallery) +
                        "_" +
                        context.resources.getString(co.miveza.processing.R.string.app_name) +
                        ".txt"
            // This File is built only from documentsDir and the requested display name. The URI
            // returned by insert is never read back to form it. It is used only as the argument to
            // the success dialog.
            val path = documentsDir + File.separator + displayName
            val file = File(path)
            // Sets the display name, the MIME type and the relative path. The RELATIVE_PATH column
            // is defined only from API level 29, so the row placement depends on a platform that
            // supports it.
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, displayName)
            contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/plain")
            contentValues.put(
                MediaStore.Files.FileColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DOCUMENTS
            )
            // Inserts into the "external" volume's files collection. insert returns null when the
            // provider creates no row, and in that case every later step, including the timing
            // log, is skipped.
            val uri = context.contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
            if (uri != null) {
                // Taken before the stream is opened, so the logged time covers opening, every
                // write, the closes and posting the dialog. It does not include the time the
                // dialog takes to appear.
                val curTime = System.currentTimeMillis()
                // ContentResolver.openOutputStream can throw FileNotFoundException, which is not
                // caught here and leaves download. A null result skips all writing and the dialog,
                // but the timing log below still runs.
                val stream = context.contentResolver.openOutputStream(uri)
                // use closes the stream when the block ends, including when a write throws. The
                // block refers to the captured stream directly and never to its it parameter. On
                // the normal path, an explicit close inside the block comes first, from
                // writeSettingsPrivacyStatement or from the flagged branch below.
                if (stream != null) stream.use {
                    // The file header begins with three plain title pieces, gallery, gallery02 and
                    // gallery03, each on its own line.
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_title_gallery
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_title_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_title_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // The fourth header piece is a format string filled with three arguments, each
                    // taken from a pair of resources by isAlternateBrand. With the flag true, the
                    // name, address and post-code ids with the alternate suffix are used;
                    // otherwise the plain ids are. The resource needs at least three placeholders,
                    // or String.format throws before this line is written.
                    stream.write(

                        String.format(
                            context.getString(
                                R.string.export_settings_privacy_statement_title_gallery04
                            ),
                            context
                                .getString(
                                    if (isAlternateBrand) {
                                        R.string.export_settings_privacy_statement_company_name_gallery_realme
                                    } else {
                                        R.string.export_settings_privacy_statement_company_name_gallery
                                    }
                                ),
                            context
                                .getString(
                                    if (isAlternateBrand) {
                                        R.string.export_settings_privacy_statement_company_address_gallery_realme
                                    } else {
                                        R.string.export_settings_privacy_statement_company_address_gallery
                                    }
                                ),
                            context
                                .getString(
                                    if (isAlternateBrand) {
                                        R.string.export_settings_privacy_statement_post_code_gallery_realme
                                    } else {
                                        R.string.export_settings_privacy_statement_post_code_gallery
                                    }
                                )
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // The remaining header pieces, title_gallery05 to title_gallery08, are written
                    // with no brand or flag check.
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_title_gallery05
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_title_gallery06
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_title_gallery07
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_title_gallery08
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // Part 1 opens with gallery01 to gallery04, then four sub-items numbered
                    // gallery04_01 to gallery04_04, then gallery05 and gallery06. That makes ten
                    // lines in total.
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery04
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery04_01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery04_02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery04_03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery04_04
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery05
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_0_0_0_gallery06
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // From here to the end of 1_1_5_0, the export follows the ids and order of
                    // subParagraph1 exactly, the gated pair included, so both have to change
                    // together.
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_1_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_1_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_1_1_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_1_1_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_1_2_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_1_2_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_1_3_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_1_3_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_2_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_2_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_2_1_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_2_1_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // Matches the extra body paragraph of the 1_1_2_1 item on screen. This item is
                    // written as three lines, not two.
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_2_1_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_2_2_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_2_2_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_2_3_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_2_3_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_1_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_1_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_2_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_2_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_3_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_3_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_4_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_4_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_5_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_5_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_6_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_3_6_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // The same hasExtendedPolicy check as the on-screen list. With the flag off,
                    // this step writes nothing, and the 1_1_4_0 lines follow straight after
                    // 1_1_3_6.
                    if (hasExtendedPolicy) {
                        stream.write(
                            context.resources.getString(
                                R.string.export_settings_privacy_statement_1_1_3_7_gallery01
                            ).toByteArray()
                        )
                        stream.write("\r\n".toByteArray())
                        stream.write(
                            context.resources.getString(
                                R.string.export_settings_privacy_statement_1_1_3_7_gallery02
                            ).toByteArray()
                        )
                        stream.write("\r\n".toByteArray())
                    }
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_4_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_4_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_5_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_5_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_1_5_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // Part 1.2 matches subParagraph2: two opening pieces, eight numbered
                    // paragraphs, and then the closing third piece of 1_2_0_0.
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_1_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_2_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_3_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_4_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_5_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_6_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_7_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_8_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_1_2_0_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // Parts 2 to 7 are written with no flag or brand check. Each is a run of plain
                    // resource strings, and part 3 has two subsections, 3_1 and 3_2.
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_2_0_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_2_0_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_2_0_0_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_2_0_0_0_gallery04
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_3_0_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_3_0_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_3_1_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_3_1_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_3_2_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_3_2_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_3_2_0_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_4_0_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_4_0_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_4_0_0_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_4_0_0_0_gallery04
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_5_0_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_5_0_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_5_0_0_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_6_0_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_6_0_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_6_0_0_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_6_0_0_0_gallery04
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_6_0_0_0_gallery05
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_7_0_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_7_0_0_0_gallery02
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_7_0_0_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // Part 8 has five pieces. The second and fifth are format strings filled with
                    // the title_system string, and the fourth is picked by isAlternateBrand.
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_8_0_0_0_gallery01
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        String.format(
                            context.getString(
                                R.string.export_settings_privacy_statement_8_0_0_0_gallery02
                            ),
                            context
                                .getString(R.string.export_settings_privacy_statement_title_system)
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        context.resources.getString(
                            R.string.export_settings_privacy_statement_8_0_0_0_gallery03
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // The resource id is chosen before getString is called, so only the selected
                    // variant is loaded. With the flag true, the id with the alternate suffix is
                    // used.
                    stream.write(
                        context.resources.getString(
                            if (isAlternateBrand) {
                                R.string.export_settings_privacy_statement_8_0_0_0_gallery04_realme
                            } else {
                                R.string.export_settings_privacy_statement_8_0_0_0_gallery04
                            }
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    stream.write(
                        String.format(
                            context.getString(
                                R.string.export_settings_privacy_statement_8_0_0_0_gallery05
                            ),
                            context
                                .getString(R.string.export_settings_privacy_statement_title_system)
                        ).toByteArray()
                    )
                    stream.write("\r\n".toByteArray())
                    // Appends part 9. When hasExtendedPolicy is false, this call closes the
                    // stream, the branch below is skipped, and nothing more can be written. Any
                    // new text added after this call has to sit inside the flagged branch, or be
                    // moved before the call.
                    writeSettingsPrivacyStatement(stream)
                    // Part 10 exists only when the extended flag is set. It is written to the
                    // stream that writeSettingsPrivacyStatement left open in that case.
                    if (hasExtendedPolicy) {
                        stream.write(
                            context.resources.getString(
                                R.string.export_settings_privacy_statement_10_0_0_0_gallery01
                            ).toByteArray()
                        )
                        stream.write("\r\n".toByteArray())
                        stream.write(
                            context.resources.getString(
                                R.string.export_settings_privacy_statement_10_0_0_0_gallery02
                            ).toByteArray()
                        )
                        stream.write("\r\n".toByteArray())
                        // This flush and close pair with the ones inside
                        // writeSettingsPrivacyStatement. Exactly one of the two runs, picked by
                        // the same flag, so the stream is closed on every path that reaches
                        // the dialog.
                        stream.flush()
                        stream.close()
                    }
                    // Reached only after every write has succeeded, because an exception leaves
                    // the use block before this point. Posting through the main-looper handler
                    // lets download run on any thread while the dialog is created on the main
                    // thread. The nullable view and the File built from documentsDir are passed
                    // through as they are.
                    handler.post { ExportPolicyDialog.showSuccessDialog(view, file) }
                }
                // Runs whenever a URI was returned, even if no stream could be opened. The message
                // is built in a lambda. A start time of 1000 and an end time of 1250 would log
                // "download cost: 250ms".
                GLog.d("PrivacyPolicyViewContentImpl_Export", 3) {
                    "download cost: ${System.currentTimeMillis() - curTime}ms"
                }
            }
        }

        /**
         * Asks the settings DM for the privacy notice intent and starts it with the stored
         * context.
         */
        fun goToSystemPrivacyPolicy() {
            // When the DM returns no intent, the call does nothing and gives no feedback. When an
            // intent is returned, any exception from startActivity, such as
            // ActivityNotFoundException, is not caught here.
            ApiDmManager.getSettingDM().privacyNoticeIntent?.let {
                context.startActivity(it)
            }
        }
    }
}
