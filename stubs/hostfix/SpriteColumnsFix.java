/*
 * Build step, not game code: corrects one method of the host's Sprite class.
 *
 * MicroEmulator 2.0.4 (org.microemu:microemulator, the newest served) works
 * out the current frame's place in the image in
 * javax.microedition.lcdui.game.Sprite.collidesWithPixelLevel from the number
 * of frame rows where it needs the number of columns, so collidesWith(..., true)
 * throws for every frame >= 1 of a sprite whose frames sit in one row.
 *
 * This reads Sprite.class from the MicroEmulator jar on the class path, turns
 * the reads of the field "rows" in that one method into reads of "cols" (ASM),
 * and writes the corrected class under the folder given as the argument. The
 * README's start command and the tests put that folder ahead of the jar.
 * Run by the build (pom.xml) as: java -cp <asm:microemulator> SpriteColumnsFix.java <dir>
 */
package hostfix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class SpriteColumnsFix {

    private static final String SPRITE = "javax/microedition/lcdui/game/Sprite";

    public static void main(String[] args) throws Exception {
        InputStream in = ClassLoader.getSystemResourceAsStream(SPRITE + ".class");
        ClassReader reader = new ClassReader(in);
        ClassWriter writer = new ClassWriter(0);
        final int[] fixed = new int[1];
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
                if (!name.equals("collidesWithPixelLevel")) {
                    return mv;
                }
                return new MethodVisitor(Opcodes.ASM9, mv) {
                    public void visitFieldInsn(int op, String owner, String field, String fdesc) {
                        if (op == Opcodes.GETFIELD && owner.equals(SPRITE) && field.equals("rows")) {
                            field = "cols";
                            fixed[0]++;
                        }
                        super.visitFieldInsn(op, owner, field, fdesc);
                    }
                };
            }
        }, 0);
        if (fixed[0] == 0) {
            throw new IllegalStateException("no read of Sprite.rows found in collidesWithPixelLevel");
        }
        File out = new File(args[0], SPRITE + ".class");
        out.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(out);
        os.write(writer.toByteArray());
        os.close();
        System.out.println("Sprite.collidesWithPixelLevel: " + fixed[0] + " reads of rows -> cols, " + out);
    }
}
