/*
 * Rewrites a build properties file using a CI settings file and command-line arguments. main loads
 * both files into two Properties objects, then updates each known build key from the matching CI
 * setting, the build machine OS and the pipeline flags. Nearly every update first checks that the
 * key is already in the build file, though a few branches also set a second, related key. The
 * result is stored back over the build file's own path, and all three streams are closed in the
 * finally block.
 */
package com.wellato;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class UpdateHeadlessBuild {

	/**
	 * Expects seven positional arguments: CI settings path, build properties path, pipeline flag,
	 * build machine OS, Android target OS, cloud username and cloud password. All are read before
	 * any file is opened, so fewer than seven fail with ArrayIndexOutOfBoundsException and nothing
	 * is touched.
	 */
	public static void main(String[] args) {
		Properties prop = new Properties();
		InputStream input = null;
		Properties buildProp = new Properties();
		InputStream buildPropinput = null;
		OutputStream propOutPutStream = null;
		try {
			String filePath = args[0];
			String buildPropertiesPath = args[1];
			String executePipeLine = args[2];
			String BuildMachineOS =args[3];
			String ANDROID_TARGET_SLAVE_IN_PIPELINE = args[4];
			String cloud_username = args[5];
			String cloud_password = args[6];

			// load a properties file
			input = new FileInputStream(filePath);
			// Both files are fully loaded before any change. This matters because the build file
			// is later overwritten at this same path.
			buildPropinput=new FileInputStream(buildPropertiesPath);
			prop.load(input);
			buildProp.load(buildPropinput);

			System.out.println("Properties filePath ::" + filePath);
			System.out.println("Headlessbuild PropertiesPath ::" + buildPropertiesPath);
			System.out.println("executePipeLine ::" + executePipeLine);
			System.out.println("BuildMachineOS ::" + BuildMachineOS);
			System.out.println("ANDROID_TARGET_SLAVE_IN_PIPELINE ::" + ANDROID_TARGET_SLAVE_IN_PIPELINE);
			
			// A missing or empty CI value becomes an empty string. A missing key gives "", and
			// "abc" gives "abc".
			if(buildProp.containsKey("map_google_key")) {
				System.out.println("Updating the map_google_key build property as ::" +prop.getProperty("ENGIE_CI_ANDROID_MAP_GOOGLE_KEY"));
				String mapKey =prop.getProperty("ENGIE_CI_ANDROID_MAP_GOOGLE_KEY");
				if(mapKey == null||mapKey.equalsIgnoreCase("")){
					buildProp.setProperty("map_google_key", "");
				}
				else{
					buildProp.setProperty("map_google_key", mapKey);
				}
			}
			
			
			if(buildProp.containsKey("android.packagename")) {
				System.out.println("Updating the android.packagename build property as ::" +prop.getProperty("android.packagename"));
				String andPackageName =prop.getProperty("android.packagename");
				if(andPackageName == null||andPackageName.equalsIgnoreCase("")){
					buildProp.setProperty("android.packagename", "");
				}
				else{
					buildProp.setProperty("android.packagename", andPackageName);
				}
			}
			
		    
			// On an ios machine, iphone becomes true only when the CI flag equals "true", ignoring
			// case; any other flag value leaves the existing value. On any other OS it is forced
			// to false. The CI flag must be present here, since its value is compared directly.
			if(buildProp.containsKey("iphone")){
				if(BuildMachineOS.equalsIgnoreCase("ios")){
					System.out.println("Updating the iPhone build property as ::" +prop.getProperty("BUILD_FOR_IOS_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_IOS_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("iphone", "true");				
					}
				}
				else{
					buildProp.setProperty("iphone", "false");
				}
			}

			// Same rule as iphone, driven by the iPad CI flag.
			if(buildProp.containsKey("ipad")) {
				if(BuildMachineOS.equalsIgnoreCase("ios")){
					System.out.println("Updating the ipad build property as ::" +prop.getProperty("BUILD_FOR_IOS_IPAD_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_IOS_IPAD_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("ipad", "true");
					}
				}

				else{
					buildProp.setProperty("ipad", "false");
				}
			}

			// When the pipeline flag is "true" and the target and machine OS both equal ios or
			// both equal windows, a "true" CI flag sets android to true. If they differ, a "true"
			// flag sets it to false. A non-"true" flag leaves it unchanged in both cases. Example:
			// pipeline "true", target "windows", machine "ios", flag "true" gives android=false.
			// When the pipeline flag is not "true", android simply mirrors the CI flag.
			if(buildProp.containsKey("android")) {
				if(executePipeLine.equalsIgnoreCase("true")){
					if(ANDROID_TARGET_SLAVE_IN_PIPELINE.equalsIgnoreCase("ios") && BuildMachineOS.equalsIgnoreCase("ios")){
						if(prop.getProperty("BUILD_FOR_ANDROID_RC_CLIENT").equalsIgnoreCase("true")){
							buildProp.setProperty("android", "true");				
						}}
						else if(ANDROID_TARGET_SLAVE_IN_PIPELINE.equalsIgnoreCase("windows") && BuildMachineOS.equalsIgnoreCase("windows")){
							if(prop.getProperty("BUILD_FOR_ANDROID_RC_CLIENT").equalsIgnoreCase("true")){
								buildProp.setProperty("android", "true");				
							}
						}
					else{
						if(prop.getProperty("BUILD_FOR_ANDROID_RC_CLIENT").equalsIgnoreCase("true")){
							buildProp.setProperty("android", "false");
						}
					}
				}
				else{
					System.out.println("Updating the android build property as ::" +prop.getProperty("BUILD_FOR_ANDROID_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_ANDROID_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("android", "true");
					}
					else
					{
						buildProp.setProperty("android", "false");
					}
				}	
			}

			// Applies the same decision table as android, keyed on the tablet CI flag.
			if(buildProp.containsKey("androidtablet")) {
				System.out.println("Updating the androidtablet build property as ::" +prop.getProperty("BUILD_FOR_ANDROID_TAB_RC_CLIENT"));
				if(executePipeLine.equalsIgnoreCase("true")){
					if(ANDROID_TARGET_SLAVE_IN_PIPELINE.equalsIgnoreCase("ios") && BuildMachineOS.equalsIgnoreCase("ios")){
						if(prop.getProperty("BUILD_FOR_ANDROID_TAB_RC_CLIENT").equalsIgnoreCase("true")){
							buildProp.setProperty("androidtablet", "true");					
						}
					}
					else if(ANDROID_TARGET_SLAVE_IN_PIPELINE.equalsIgnoreCase("windows") && BuildMachineOS.equalsIgnoreCase("windows")){
						if(prop.getProperty("BUILD_FOR_ANDROID_TAB_RC_CLIENT").equalsIgnoreCase("true")){
							buildProp.setProperty("androidtablet", "true");					
						}
					}
					else{
						if(prop.getProperty("BUILD_FOR_ANDROID_TAB_RC_CLIENT").equalsIgnoreCase("true")){
							buildProp.setProperty("androidtablet", "false");
						}
					}
				}
				else{
					if(prop.getProperty("BUILD_FOR_ANDROID_TAB_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("androidtablet", "true");
					}
					else{
						buildProp.setProperty("androidtablet", "false");
					}
				}	
			}

			// On an ios machine, each Windows key that is present is set to false when its CI flag
			// is "true". Otherwise the key keeps its current value.
			if(BuildMachineOS.equalsIgnoreCase("ios")){
				System.out.println("BuildMachineOS is ios. Making Windows build false");
				if(buildProp.containsKey("windowsphone8")) {
					System.out.println("Updating the windowsphone8 build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS8_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS8_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windowsphone8", "false");				
					}
				}  

				if(buildProp.containsKey("windowsphone81s")) {
					System.out.println("Updating the windowsphone81 build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS81_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS81_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windowsphone81s", "false");				
					}
				}  

				if(buildProp.containsKey("windowsphone10")) {
					System.out.println("Updating the windowsphone10 build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS10_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS10_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windowsphone10", "false");				
					}
				}  

				// Also clears windows10 here, so the windows10 block below can only set it false
				// again.
				if(buildProp.containsKey("windows8.1")) {
					System.out.println("Updating the windows tablet build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS81_TAB_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS81_TAB_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windows8.1", "false");			
						buildProp.setProperty("windows10", "false");
					}
				}


				if(buildProp.containsKey("windows10")) {
					System.out.println("Updating the windows tablet build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS10_TAB_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS10_TAB_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windows10", "false");				
					}
				}
			}



			else{
				// On any other OS, each present Windows key is enabled when its CI flag is "true".
				// A "true" phone-8 flag enables windowsphone81s as well, even if the 8.1 flag is
				// not "true".
				if(buildProp.containsKey("windowsphone8")) {
					System.out.println("Updating the windowsphone8 build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS8_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS8_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windowsphone8", "true");		
						buildProp.setProperty("windowsphone81s", "true");	
					}
				}  

				if(buildProp.containsKey("windowsphone81s")) {
					System.out.println("Updating the windowsphone81 build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS81_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS81_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windowsphone81s", "true");				
					}
				}  


				if(buildProp.containsKey("windowsphone10")) {
					System.out.println("Updating the windowsphone10 build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS10_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS10_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windowsphone10", "true");				
					}
				} 

				// This block runs before the windows10 block and can set windows10 to true on its
				// own. Example: tablet 8.1 flag "true" and tablet 10 flag "false" leaves
				// windows10=true.
				if(buildProp.containsKey("windows8.1")) {
					System.out.println("Updating the windows tablet build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS81_TAB_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS81_TAB_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windows8.1", "true");
						buildProp.setProperty("windows10", "true");	
					}
				}

				if(buildProp.containsKey("windows10")) {
					System.out.println("Updating the windows tablet build property as ::" +prop.getProperty("BUILD_FOR_WINDOWS10_TAB_RC_CLIENT"));
					if(prop.getProperty("BUILD_FOR_WINDOWS10_TAB_RC_CLIENT").equalsIgnoreCase("true")){
						buildProp.setProperty("windows10", "true");				
					}
				}
			}			
			


			// A missing app id becomes an empty project name rather than removing the key.
			if(buildProp.containsKey("project.name")) {
				System.out.println("Updating the project name build property as ::" +prop.getProperty("ENGIE_UI_APP_ID"));
				buildProp.setProperty("project.name",prop.getProperty("ENGIE_UI_APP_ID", ""));
			}


			// Cloud credentials come from the arguments, not the CI file.
			System.out.println("Updating the CLOUD_USERNAME build property as ::" +cloud_username);
			if(buildProp.containsKey("cloud.username")) {
				buildProp.setProperty("cloud.username", cloud_username);
			}

			// Unlike the other updates, this message leaves out the value it sets.
			System.out.println("Updating the CLOUD_PASSWORD build property as ");
			if(buildProp.containsKey("cloud.password")) {
				buildProp.setProperty("cloud.password", cloud_password);
			}

			System.out.println("Updating the CLOUD_URL build property as ::" +prop.getProperty("CLOUD_URL"));
			if(buildProp.containsKey("mobilefabric.url")) {
				// A missing CLOUD_URL is written as an empty string.
				buildProp.setProperty("mobilefabric.url", prop.getProperty("CLOUD_URL", ""));
			}
			// The environment name follows the same rule as the map key: missing or empty becomes
			// "".
			String envName =prop.getProperty("ENVIRONMENT_NAME");
			if(envName == null||envName.equalsIgnoreCase("")){
				if(buildProp.containsKey("accountname.environmentname")) {
					buildProp.setProperty("accountname.environmentname","");
				}
			}
			else{
				if(buildProp.containsKey("accountname.environmentname")) {
					buildProp.setProperty("accountname.environmentname",envName);
				}
			}			

			// Opening the stream truncates the build file, so any failure after this point can
			// leave it empty or partial. Properties.store writes a date comment line and the
			// entries, dropping the original comments and key order.
			propOutPutStream = new FileOutputStream(buildPropertiesPath);
			buildProp.store(propOutPutStream, null);

		} catch (IOException ex) {
			// Rethrown so that the process exits non-zero and a pipeline stops.
			throw new UncheckedIOException(ex);
		} finally {
			// Close failures are only printed, so they neither replace an exception already thrown
			// nor stop the remaining streams from closing.
			if (input != null) {
				try {
					input.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (buildPropinput != null) {
				try {
					buildPropinput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (propOutPutStream != null) {
				try {
					propOutPutStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
