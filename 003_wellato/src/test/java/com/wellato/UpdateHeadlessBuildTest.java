/*
 * Tests the UpdateHeadlessBuild command-line tool on temporary files. run writes a settings file
 * and a build properties file and calls main with seven arguments in a fixed order: settings path,
 * build path, pipeline flag, machine OS, Android target OS, user and password. It then loads the
 * rewritten build file. The cases pin down which settings values reach which build keys and that
 * absent build keys are not added. They also cover how machine OS and pipeline set platform flags,
 * and that a failed settings read leaves the build file untouched.
 */
package com.wellato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

public class UpdateHeadlessBuildTest {
	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes both files, runs the tool as a user does, and reads the build file back. */
	private Properties run(String settings, String build, String pipeline, String machineOS, String androidOS)
			throws IOException {
		File settingsFile = write("settings.properties", settings);
		File buildFile = write("headlessbuild.properties", build);
		// The last two arguments are expected to land in cloud.username and cloud.password.
		UpdateHeadlessBuild.main(new String[] { settingsFile.getPath(), buildFile.getPath(), pipeline, machineOS,
				androidOS, "someuser", "somepassword" });
		Properties result = new Properties();
		// Reading back with Properties.load ignores comments and key order, so only keys and
		// values are compared.
		try (InputStream in = new FileInputStream(buildFile)) {
			result.load(in);
		}
		return result;
	}

	private File write(String name, String text) throws IOException {
		File file = new File(tmp.getRoot(), name);
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
		return file;
	}

	@Test
	public void updatesOnlyKeysOfTheBuildFile() throws IOException {
		// Each settings value is expected in its build key: the map key, package name, app id,
		// cloud URL and environment name, with the Android phone flag going to android; keep.me
		// has no settings counterpart and must pass through unchanged.
		Properties build = run("ENGIE_CI_ANDROID_MAP_GOOGLE_KEY=abc\nandroid.packagename=com.example.app\n"
				+ "ENGIE_UI_APP_ID=MyApp\nCLOUD_URL=https://cloud.example\nENVIRONMENT_NAME=acct.dev\n"
				+ "BUILD_FOR_ANDROID_RC_CLIENT=true\n",
				"map_google_key=old\nandroid.packagename=old\nproject.name=old\nandroid=false\n"
						+ "cloud.username=u\ncloud.password=p\nmobilefabric.url=old\n"
						+ "accountname.environmentname=old\nkeep.me=yes\n",
				"false", "windows", "windows");
		assertEquals("abc", build.getProperty("map_google_key"));
		assertEquals("com.example.app", build.getProperty("android.packagename"));
		assertEquals("MyApp", build.getProperty("project.name"));
		assertEquals("true", build.getProperty("android"));
		assertEquals("someuser", build.getProperty("cloud.username"));
		assertEquals("somepassword", build.getProperty("cloud.password"));
		assertEquals("https://cloud.example", build.getProperty("mobilefabric.url"));
		assertEquals("acct.dev", build.getProperty("accountname.environmentname"));
		assertEquals("yes", build.getProperty("keep.me"));
		assertFalse(build.containsKey("iphone"));
		// iphone is absent from the build file and must not be added; a size of 9 shows that no
		// key was added or dropped.
		assertEquals(9, build.size());
	}

	@Test
	public void missingValuesAndEmptyEnvironmentBecomeEmpty() throws IOException {
		// Only ENVIRONMENT_NAME is given, and it is empty; every build key whose settings value is
		// missing or empty must become "" rather than keep "old".
		Properties build = run("ENVIRONMENT_NAME=\n", "map_google_key=old\naccountname.environmentname=old\n"
				+ "project.name=old\nmobilefabric.url=old\n", "false", "windows", "windows");
		assertEquals("", build.getProperty("map_google_key"));
		assertEquals("", build.getProperty("project.name"));
		assertEquals("", build.getProperty("mobilefabric.url"));
		assertEquals("", build.getProperty("accountname.environmentname"));
	}

	/**
	 * Mixed true and false flags, so each target shows whether it was set, left as "keep" or
	 * forced false.
	 */
	private static final String PLATFORM_FLAGS = "BUILD_FOR_IOS_RC_CLIENT=true\nBUILD_FOR_IOS_IPAD_RC_CLIENT=false\n"
			+ "BUILD_FOR_WINDOWS8_RC_CLIENT=true\nBUILD_FOR_WINDOWS81_RC_CLIENT=false\n"
			+ "BUILD_FOR_WINDOWS10_RC_CLIENT=false\nBUILD_FOR_WINDOWS81_TAB_RC_CLIENT=true\n"
			+ "BUILD_FOR_WINDOWS10_TAB_RC_CLIENT=false\n";
	/**
	 * targetsAfter prints values in this order, and the expected strings in the test line up with
	 * it position by position.
	 */
	private static final String[] TARGETS = { "iphone", "ipad", "windowsphone8", "windowsphone81s",
			"windowsphone10", "windows8.1", "windows10" };

	/** Each target key, starting as "keep", after a run on the given machine OS. */
	private String targetsAfter(String machineOS) throws IOException {
		// join puts "=keep\n" between keys and the appended one ends the last key, giving
		// iphone=keep, ipad=keep and so on through windows10=keep.
		Properties build = run(PLATFORM_FLAGS, String.join("=keep\n", TARGETS) + "=keep\n", "false", machineOS,
				"windows");
		StringBuilder values = new StringBuilder();
		for (String key : TARGETS) {
			values.append(build.getProperty(key)).append(' ');
		}
		return values.toString().trim();
	}

	@Test
	public void iosMachineSwitchesAppleOnAndWindowsOffOtherMachinesTheReverse() throws IOException {
		// On iOS: iphone true, ipad keep, windowsphone8 false, the next two keep, windows8.1 and
		// windows10 false. On windows: both Apple targets false, windowsphone8, windowsphone81s,
		// windows8.1 and windows10 true, and windowsphone10 keep.
		assertEquals("true keep false keep keep false false", targetsAfter("iOS"));
		assertEquals("false false true true keep true true", targetsAfter("windows"));
	}

	/**
	 * Phone flag true, tablet flag false.
	 */
	private static final String ANDROID = "BUILD_FOR_ANDROID_RC_CLIENT=true\nBUILD_FOR_ANDROID_TAB_RC_CLIENT=false\n";

	@Test
	public void androidInPipelineFollowsMatchingTargetOS() throws IOException {
		// In the pipeline, with machine OS equal to the Android target OS, android follows its
		// true flag and androidtablet is left as "keep".
		Properties match = run(ANDROID, "android=false\nandroidtablet=keep\n", "true", "windows", "windows");
		assertEquals("true", match.getProperty("android"));
		assertEquals("keep", match.getProperty("androidtablet"));

		// Machine "ios" against target "windows" forces android to false even though its flag is
		// true.
		Properties mismatch = run(ANDROID, "android=true\nandroidtablet=keep\n", "true", "ios", "windows");
		assertEquals("false", mismatch.getProperty("android"));
		assertEquals("keep", mismatch.getProperty("androidtablet"));
	}

	@Test
	public void androidOutsidePipelineMirrorsFlags() throws IOException {
		// Outside the pipeline, android and androidtablet copy their flags even though the two OS
		// values differ.
		Properties build = run(ANDROID, "android=false\nandroidtablet=true\n", "false", "ios", "windows");
		assertEquals("true", build.getProperty("android"));
		assertEquals("false", build.getProperty("androidtablet"));
	}

	@Test
	public void unreadableSettingsFailAndLeaveBuildFileAsItWas() throws IOException {
		File buildFile = write("headlessbuild.properties", "# mine\nproject.name=old\n");
		// A settings file that does not exist must surface as UncheckedIOException thrown by main.
		assertThrows(UncheckedIOException.class, () -> UpdateHeadlessBuild.main(new String[] {
				new File(tmp.getRoot(), "missing.properties").getPath(), buildFile.getPath(), "false", "windows",
				"windows", "u", "p" }));
		// The raw bytes are compared, so even the comment line must survive, which shows the build
		// file was never rewritten.
		assertEquals("# mine\nproject.name=old\n", new String(Files.readAllBytes(buildFile.toPath())));
	}
}
