/*
 * Static helpers for files: one copies a stream into a file through a block copy loop, one takes
 * the extension from a name, and others check or rewrite names so they hold only letters, digits
 * and a few punctuation characters. writeToFile relies on copyStream, and sanitizeName relies on
 * isSafeName and isSafeChar; sanitizeDefault is sanitizeName with '*' as the replacement.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * 复制输入流到输出流，返回实际复制字节数。
     *
     * @param out 输出流
     * @param in  输入流
     * @return 实际复制字节数
     * @throws IOException IO异常
     */
    public static int copyStream (OutputStream out, InputStream in) throws IOException {
        // Reads in 8192-byte blocks until read returns -1 and sums the bytes written; an empty
        // stream gives 0.
        byte[] buf = new byte[8192];
        int totalCopied = 0;
        int c = 0;
        while (true) {
            c = in.read(buf);
            if (c == -1)
                break;
            out.write(buf, 0, c);
            totalCopied += c;
        }
        return totalCopied;
    }

    /**
     * 过滤掉非法字符,用指定字符代替.
     *
     * @param name    原始名称
     * @param replace 待替换字符
     * @return 安全合法文件名称
     */
    public static String sanitizeName (String name, char replace) {
        // check char by char
        if (isSafeName(name)) {
            // A name already made only of safe characters is returned as it is, without rebuilding
            // it.
            return name;
        }
        StringBuilder result = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (!isSafeChar(c)) {
                // An unsafe character becomes replace; when replace is '*' it is then dropped by
                // the check below, so "a/b" gives "ab" with '*' but "a_b" with '_'.
                c = replace;
            }
            // skip char replaced by *
            if (c == '*') {
                continue;
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * 将输入流写入文件.
     *
     * @param in   需要输出的流
     * @param file 保存的文件指针
     */
    public static void writeToFile (InputStream in, File file) throws IOException {
        // A ByteArrayInputStream is already in memory, so only other streams are wrapped in a
        // buffer.
        if (!(in instanceof ByteArrayInputStream)) {
            // Insure buffering is used.
            in = new BufferedInputStream(in);
        }
        // The output stream is closed in finally even when copying throws; the input stream is not
        // closed here.
        FileOutputStream out = new FileOutputStream(file);
        try {
            FileUtils.copyStream(out, in);
        } finally {
            out.close();
        }
    }

    /**
     * 检测字符是否合法.
     *
     * @param c 待检测字符
     * @return 如果合法返回true，否则返回false
     */
    private static boolean isSafeChar (char c) {
        boolean isSafe;

        // Safe means a letter or digit as Character.isLetterOrDigit defines it (Unicode, not only
        // ASCII), or one of . - _ + ' ~ and space.
        if (Character.isLetterOrDigit(c)) {
            isSafe = true;
        } else {
            switch (c) {
                case '.':
                case '-':
                case '_':
                case '+':
                case '\'':
                case '~':
                case ' ':
                    isSafe = true;
                    break;
                default:
                    isSafe = false;
                    break;
            }
        }
        return isSafe;
    }

    /**
     * 获取文件扩展名.
     *
     * @param filename 文件名称
     * @return 文件扩展名
     */
    public static String getExtension (String filename) {
        String ext = "";

        if (filename != null) {
            // The dot must be neither first nor last: "a.txt" gives "txt", while ".hidden", "a."
            // and null all give "".
            int i = filename.lastIndexOf('.');
            if ((i > 0) && (i < (filename.length() - 1))) {
                ext = filename.substring(i + 1);
            }
        }
        return ext;
    }

    /**
     * 过滤掉非法字符,用*代替.
     *
     * @param name 原始名称
     * @return 安全合法文件名称
     */
    public static String sanitizeDefault (String name) {
        // With '*' as the replacement, unsafe characters are removed rather than replaced.
        return sanitizeName(name, '*');
    }

    /**
     * 判断名称是否为安全合法名称.
     *
     * @param name 待判断名称
     * @return 是否为合法名称
     */
    public static boolean isSafeName (String name) {
        // An empty name counts as safe; a null name throws NullPointerException from length().
        for (int i = 0, size = name.length(); i < size; i += 1) {
            if (isSafeChar(name.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }
}
