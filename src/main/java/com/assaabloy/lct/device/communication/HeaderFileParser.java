/*
 * Turns the enum declarations of a C header into Java enum source files. main reads the header
 * with getFileContent. parse strips lines that carry no enum body and splits the rest on braces;
 * for each brace body it derives a name from the text after it and hands both to createJavaEnum,
 * which writes one .java file per enum under PATH. The indent field is the one piece of shared
 * state: fillIndent sets it, and pushIndent and popIndent widen or narrow it by INDENT_STEP while
 * createJavaEnum emits nested generated code.
 */
package com.assaabloy.lct.device.communication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

/**
 * This is utility class to convert C Header file with Enum to Java Enum. This is done to avoid code
 * duplication between Header file and JAVA code.
 * 
 */
public class HeaderFileParser {
	
	/**
	 * Relative to the working directory, so main must run from the project root for files to land
	 * in the source tree; PACKAGE_NAME must name the same package for the generated code to
	 * compile.
	 */
	private static final String PATH = "./src/main/java/com/assaabloy/lct/device/r3/generated";
	private static final String PACKAGE_NAME = "com.assaabloy.lct.device.r3.generated";
    /**
     * Null until fillIndent runs, so pushIndent and popIndent must only be called after it;
     * createJavaEnum resets it to INDENT_STEP spaces for each enum.
     */
    private String indent = null;
    private static final int INDENT_STEP = 4;
	
	
	/**
	 * Method to get C bode text as String.
	 * 
	 * @param path
	 *            : String - specifies the location of C Code.
	 *  @return 
	 *           String : which holds C coded data and returned to caller.
	 *            
	 *  @throws IOException          
	 */
	String getFileContent(String path) throws IOException {
		FileInputStream file;
		BufferedReader reader = null;
		try {
			file = new FileInputStream(path);
			// No charset is given, so the header is decoded with the platform default; readLine
			// drops each line ending and the loop re-adds a plain \n, which turns CRLF input into
			// LF.
			reader = new BufferedReader(new InputStreamReader(file));
			StringBuilder data = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				data.append(line);
				data.append("\n");
			}
			return data.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

    /**
     * Method to parse C code data from the header file and call method to create java Enum.
     * 
     * @param fileData
     *            - String containing C header data.
     * 
     * @throws Exception
     */
    void parse(String fileData) throws Exception {
        // Remove statement which do not contain useful enum.
        fileData = removeIrreleventStatements(fileData);

        // Counts brace-delimited tokens. For "typedef enum { A, B } x;" token 0 is "typedef enum
        // ", token 1 " A, B " is the body and token 2 " x;" is the name text. StringTokenizer
        // skips empty pieces, so the odd/even alternation holds only while no two braces are
        // adjacent.
        int i = 0;
        StringTokenizer tokenizer = new StringTokenizer(fileData, "{}");
        String code = null;

        while (tokenizer.hasMoreTokens()) {
            // While reading C code, odd values hold the content of the enums and the even values
            // hold their names.
            String currentToken = tokenizer.nextToken();

            // Odd values are the enum content, kept so that the next even value can create the
            // enum.
            if (i % 2 == 1) {
                code = currentToken;
            }

            // Even values after the first one hold the enum name, which is used with the previous
            // content to create the java Enum.
            else if ((i % 2 == 0) && (!(i == 0))) {
                // Parse the data to get the enum name
                String enumName = getName(currentToken);

                // Create the Java Enum
                createJavaEnum(enumName, code);
            }
            i++;
        }
    }

    /**
     * Method to remove unwanted statements from header file data.
     * 
     * @param fileData
     * @return
     */
    String removeIrreleventStatements(String fileData) {
        StringBuffer filePubilc = new StringBuffer();
        String[] headerFileStringArray = fileData.split("\n");

        for (int index = 0; index < headerFileStringArray.length; index++) {
            // Preprocessor and // lines are matched after trimming, but extern and typedef struct
            // only at column 0; from the first typedef struct line to the end of the file nothing
            // is kept, since index jumps to the array length.
            if (headerFileStringArray[index].trim().startsWith("#")
                    || headerFileStringArray[index].trim().startsWith("//"))
                continue;
            // remove external line with { ... next line
            else if (headerFileStringArray[index].startsWith("extern")
                    && headerFileStringArray[index + 1].startsWith("{")) {
                // Skips the extern line and the { line after it, while the body lines that follow
                // are still kept; an extern on the last line makes index + 1 run past the array
                // and throws ArrayIndexOutOfBoundsException.
                index++;
            } else if (headerFileStringArray[index].startsWith("typedef struct"))
                index = index + (headerFileStringArray.length - index);
            else
                filePubilc.append(headerFileStringArray[index] + "\n");
        }
        // Comment-only lines never reach createJavaEnum because they are dropped here; each kept
        // line gets its \n back.
        return filePubilc.toString();
    }

    /**
     * Method to create Java Enum from parsed Values.
     * 
     * @param enumName
     *            - String containing the value of Enum Name.
     * @param code
     *            - String containing the value of content of Eum.
     * @throws IOException
     */
    private void createJavaEnum(String enumName, String code) throws IOException {
    	File dir = new File(PATH);
    	dir.mkdirs();
        File name = new File(PATH + "/" +enumName + ".java");
        System.out.println("Creating java file: javaSource: " + name.getCanonicalFile());
        BufferedWriter output = null;
        int counter = 0; // numbers the enum entries
        // Becomes true at the first entry written as = 0x... and stays true for every later entry
        // of this enum, switching output from numbered comments to constructor arguments;
        // enumAssign marks that some entry was set from a non-hex expression, which needs the
        // extra constructor written at the end.
        boolean assignValues = false;
        boolean enumAssign = false;
        String previous = null;

        try {
            output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(name)));
            writeLine(output, "package "+ PACKAGE_NAME + ";");
            output.newLine();
            writeLine(output, "public enum " + enumName + " {");
            output.newLine();

            StringTokenizer tokenizer = new StringTokenizer(code, "\n");

            while (tokenizer.hasMoreTokens()) {

                // One entry per non-empty line; the name is the text up to the first space with a
                // trailing comma cut, so "ALARM_A = 0x01, // x" gives ALARM_A.
                String currentToken = tokenizer.nextToken().trim();
                String value = currentToken;
                if (currentToken.indexOf(" ") != -1)
                    value = currentToken.substring(0, currentToken.indexOf(" "));

                if (value.endsWith(","))
                    value = value.substring(0, value.length() - 1);

                String value2 = null;
                // Traced for "ALARM_A = 0x01, // x": firstpos points at 0x, and the rest "0x01, //
                // x" is split on comma, space or slash, leaving "(0x01)". A following "ALARM_B,"
                // with no = becomes "(ALARM_A.value() + 1)", and "ALARM_C = ALARM_A," becomes
                // "(ALARM_A)".
                if (currentToken.indexOf("= 0x") != -1) {
                    int firstpos = currentToken.indexOf("= 0x") + 2;
                    value2 = currentToken.substring(firstpos, currentToken.length());
                    value2 = "(" + value2.split("[, /]")[0] + ")";
                    assignValues = true;
                } else if (assignValues && currentToken.indexOf("=") == -1) {
                    value2 = "(" + previous + ".value() + 1)";
                } else if (assignValues) {
                    value2 = currentToken.substring(
                            currentToken.indexOf("=") + 1, currentToken.length());
                    value2 = value2.trim();
                    value2 = "(" + value2.split("[, /]")[0] + ")";
                    enumAssign = true;
                }
                previous = value;

                String comment = null;
                if (currentToken.indexOf("//") != -1)
                    comment = currentToken.substring(currentToken.indexOf("//"),
                            currentToken.length());

                if (comment != null) {
                    // Writes the first INDENT_STEP characters of a four-space literal, so an
                    // INDENT_STEP above 4 would throw.
                    output.write("    ", 0, INDENT_STEP);
                    writeLine(output, comment);
                }

                output.write("    ", 0, INDENT_STEP);

                // Only the last line of the body gets ;, which ends the constant list before the
                // generated members; every earlier entry gets a comma.
                char delimiter = ';';
                if (tokenizer.hasMoreTokens())
                    delimiter = ',';
                // Without assigned values each entry is followed by its position as a comment,
                // e.g. A,//0 then B,//1.
                if (assignValues)
                    writeLine(output, value + value2 + delimiter);
                else
                    writeLine(output, value + delimiter + "//" + counter++);

                output.newLine();
            }

            // Resets the shared indent to four spaces; the push and pop calls below are balanced,
            // moving through depths 4, 8, 12 and 16 and ending at four again.
            fillIndent(INDENT_STEP);

            // The generated intToEnum matches by ordinal, the declaration position, not by
            // value(); for an enum whose entries start at 0x01, intToEnum(1) returns the second
            // constant.
            writeLine(output, indent + "public static " + enumName + " intToEnum(int ordinal) {");
            writeLine(output, pushIndent() + enumName + " response = null;");
            writeLine(output, indent + "for (" + enumName + " x : " + enumName + ".values()) {");
            writeLine(output, pushIndent() + "if (x.ordinal() == ordinal) {");
            writeLine(output, pushIndent() + "response = x;");
            writeLine(output, indent + "break;");
            writeLine(output, popIndent() + "}");
            writeLine(output, popIndent() + "}");
            writeLine(output, indent + "return response;");
            writeLine(output, popIndent() + "}");
            if (assignValues) {
                output.newLine();
                writeLine(output, indent + "private final int value;");
                output.newLine();
                writeLine(output, indent + enumName + "(int value) {");
                writeLine(output, pushIndent() + "this.value = value;");
                writeLine(output, popIndent() + "}");
                output.newLine();
                writeLine(output, indent + "public int value() {");
                writeLine(output, pushIndent() + "return value;");
                writeLine(output, popIndent() + "}");

                // Written only when an entry was set from another constant, so such entries can
                // pass that constant to the constructor and copy its value().
                if (enumAssign) {
                    output.newLine();
                    writeLine(output, indent + enumName + "(" + enumName + " enumeration" + ") {");
                    writeLine(output, pushIndent() + "this.value = enumeration.value();");
                    writeLine(output, popIndent() + "}");
                }
            }
            writeLine(output, "}");

        } finally {
            // IO stream must be closed, else exclusive lock on the created file will prevent re-run
            // of the program
            if (output != null)
                output.close();
        }

    }

    /**
     * 
     * Mehtod to write a single line to target file stream.
     * 
     * @param output
     *            - BufferWriter object, for output stream.
     * @param line
     *            - String to be written to output stream.
     * @throws IOException
     */
    void writeLine(BufferedWriter output, String line) throws IOException {
        output.write(line, 0, line.length());
        output.newLine();
    }

    /**
     * Method to pop the spaces provided for indentation.
     * 
     * @return - String containing the indentation.
     */
    private String popIndent() {
        // Shrinks indent by INDENT_STEP; once it has been called more often than pushIndent the
        // size goes negative and StringBuffer throws NegativeArraySizeException.
        int spaceNum = indent.length();
        spaceNum -= INDENT_STEP;
        fillIndent(spaceNum);
        return indent;
    }

    /**
     * Method to push the spaces provided for indentation.
     * 
     * @return - String containing the indentation.
     */
    private String pushIndent() {
        int spaceNum = indent.length();
        spaceNum += INDENT_STEP;
        fillIndent(spaceNum);
        return indent;
    }

    private void fillIndent(int indentStep2) {
        int spaceNum = indentStep2;
        StringBuffer buf = new StringBuffer(spaceNum);
        for (int counter = 0; counter < spaceNum; counter++)
            buf.append(" ");
        indent = buf.toString();
    }

    public static void main(String[] args) {
    	HeaderFileParser headerFileParser = new HeaderFileParser();
        try {
        	// The header path is relative to the working directory, like PATH; any failure is only
        	// printed, so some enum files may already have been written when it stops.
        	String fileData = headerFileParser.getFileContent("src/main/resources/public.h");
			headerFileParser.parse(fileData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Method to parse C token data to get Enum name.
     * 
     * @param currentToken
     *            - String containing C Token value.
     * @return - String containing name of Enum.
     * @throws Exception
     */
    String getName(String currentToken) throws Exception {
        // Token may contain data in following format
        // ENUM_NAME_ENUM
        // OR
        // #define ENUM_NAME_ENUM

        StringTokenizer tokenizer = new StringTokenizer(currentToken);
        // Two passes: the first returns the word after the first word containing #define, the
        // second returns the third whitespace-separated word. Either way the first letter is
        // upper-cased and the word is cut before its first _e, so "alarmID_e;" gives AlarmID.
        int position = 0;
        boolean stop = false;

        // For case, #define ENUM_NAME_ENUM.
        while (tokenizer.hasMoreTokens()) {
            String innerToken = tokenizer.nextToken();
            if (stop) {
                String first = innerToken.substring(0, 1);
                return first.toUpperCase()
                        + innerToken.substring(1, innerToken.indexOf("_e"));
            } else {
                stop = innerToken.indexOf("#define") != -1;
            }
        }

        // For case, ENUM_NAME_ENUM.
        tokenizer = new StringTokenizer(currentToken);
        while (tokenizer.hasMoreTokens()) {
            String innerToken = tokenizer.nextToken();
            // A token with fewer than three words never gets here, and a chosen word without _e
            // gives substring an end of -1, which throws StringIndexOutOfBoundsException.
            if (position == 2) {
                String first = innerToken.substring(0, 1);
                return first.toUpperCase()
                        + innerToken.substring(1, innerToken.indexOf("_e"));
            }
            position++;
        }

        throw new Exception("failed to find named token");
    }
}
