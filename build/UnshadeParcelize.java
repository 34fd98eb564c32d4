import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The Kotlin compiler's parcelize plugin is published only for the shaded ("embeddable") compiler,
 * whose IntelliJ classes live under org.jetbrains.kotlin.com.intellij; kotlin-maven-plugin runs the
 * unshaded compiler, where they are plain com.intellij. This copies the plugin jar with those names
 * rewritten in every class file's constant pool, so that kotlinc can load it with -Xplugin.
 * Usage: java build/UnshadeParcelize.java IN.jar OUT.jar
 */
public class UnshadeParcelize {
    private static final String[][] NAMES = {
        {"org/jetbrains/kotlin/com/intellij/", "com/intellij/"},
        {"org.jetbrains.kotlin.com.intellij.", "com.intellij."},
    };

    public static void main(String[] args) throws IOException {
        Path out = Path.of(args[1]);
        Files.createDirectories(out.toAbsolutePath().getParent());
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(Path.of(args[0])));
             ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    data = remap(data);
                }
                zip.putNextEntry(new ZipEntry(e.getName()));
                zip.write(data);
                zip.closeEntry();
            }
        }
    }

    /** Rewrites the UTF8 entries of the constant pool; everything after the pool is copied as it is. */
    private static byte[] remap(byte[] cls) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(cls));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(cls.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1 -> {
                    String s = in.readUTF();
                    for (String[] n : NAMES) {
                        s = s.replace(n[0], n[1]);
                    }
                    out.writeUTF(s);
                }
                case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
                case 15 -> {
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                }
                case 3, 4, 9, 10, 11, 12, 17, 18 -> out.writeInt(in.readInt());
                case 5, 6 -> {
                    out.writeLong(in.readLong());
                    i++;
                }
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        copy(in, out);
        out.flush();
        return bytes.toByteArray();
    }

    private static void copy(InputStream in, DataOutputStream out) throws IOException {
        out.write(in.readAllBytes());
    }
}
