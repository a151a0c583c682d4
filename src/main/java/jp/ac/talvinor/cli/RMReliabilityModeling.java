package jp.ac.talvinor.cli;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.ac.talvinor.InternalActivityType;
import jp.ac.talvinor.UserInterface;
import jp.ac.talvinor.computation.RMReliabilityCalculator;
import jp.ac.talvinor.computation.RMSensitivityAnalyser;
import jp.ac.talvinor.computation.RMSensitivityAnalysisData;
import jp.ac.talvinor.input.RMInputModelManager;
import jp.ac.talvinor.message.RMCLIException;
import jp.ac.talvinor.message.RMInputModelException;
import jp.ac.talvinor.message.RMMessageResource;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlError;

//-----------------------------------------------------------------------------
//
// <code>RMReliabilityModeling</code> represents the command line interface
//
//-----------------------------------------------------------------------------
public class RMReliabilityModeling {
	
	//-------------------------------------------------------------------------
	// Constants
	//-------------------------------------------------------------------------

	private static final String USAGE = "[-h] [-v] [-p] [-s] <input_model_file> <output_file>";
	private static final String HEADER = "SRM - A reliability modeling tool, Copyright 2012 Alex Example";
	private static final String FOOTER = "For more instructions, contact us at: info@srm-tool.example";
	
	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------

	private String[] m_oCommandLineArgs;
	/**
	 * Stays true for the rest of the run, so the folder is emptied once only and plt files written
	 * for earlier user interfaces are kept.
	 */
	private boolean m_isGNUPLOTFolderCreated = false; // true if the GNUPLOT folder has been created, false otherwise
	/**
	 * Starts at -1 so the first call to getGNUPLOTDataIndex returns 0. One counter serves every
	 * user interface in a run, so indices keep rising across interfaces within a single output
	 * file.
	 */
	private int m_iGNUPLOTDataIndex = -1; // gnuplot data index, starting from 0
	
	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	//---------------------------------------------------------------------
	// Purpose: This constructor is the class constructor.
	// Accepts: oCommandLineArgs - the command line arguments
	// Returns: None.
	//---------------------------------------------------------------------
	public RMReliabilityModeling(String[] oCommandLineArgs) {
		// The array is kept as given and read only in doStart.
		m_oCommandLineArgs = oCommandLineArgs;
	}
	
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------

	//---------------------------------------------------------------------
	// Purpose: This method is to start up the tool with the arguments.
	// Accepts: None.
	// Returns: None.
	//---------------------------------------------------------------------
	private void doStart() {
		// Options in a group exclude each other. Passing two of them, such as -v -p, makes parse
		// throw a ParseException, which is caught below and followed by the usage text.
		OptionGroup oOptionGroup = new OptionGroup();
		
		// OptionBuilder keeps static state that create() consumes, so each option's settings must
		// be given just before its own create call.
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Print the usage information");
		oOptionGroup.addOption(OptionBuilder.create('h'));
		
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Only conduct a validation on the input model");
		oOptionGroup.addOption(OptionBuilder.create('v'));
		
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Only conduct a prediction on the input model");
		oOptionGroup.addOption(OptionBuilder.create('p'));
		
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Only conduct sensitivity analyses on the input model");
		oOptionGroup.addOption(OptionBuilder.create('s'));
		
		CommandLineParser oParser = new BasicParser();
		Options oOptions = new Options();
		oOptions.addOptionGroup(oOptionGroup);
		
		try {
			CommandLine oCommandLine = oParser.parse(oOptions, m_oCommandLineArgs);
			
			// Checked before the positional arguments so help works without any file names.
			if (oCommandLine.hasOption('h')) {
				printUsageInformation(oOptions);
				return;
			}
			
			String[] args = oCommandLine.getArgs();
			// Exactly two non-option arguments are required, and neither may be empty or
			// whitespace only.
			if (args == null || args.length != 2 || 
				StringUtils.isBlank(args[0]) || StringUtils.isBlank(args[1])) {
				// The false flag keeps the message on the current line, and the usage text
				// follows.
				printInformation("Bad command line arguments were provided!\n", false);
				printUsageInformation(oOptions);
				return;
			}
			
			String strInputModelFilename = args[0];
			String strOutputFilename = args[1];
			StringBuilder oOutputContent = new StringBuilder();
			
			// Conducting validation will return true if the input model is valid
			boolean isValidInputModel = validateInputRelabilityModeling(strInputModelFilename, oOutputContent);
			// An invalid model still writes the output file, holding the exception message and any
			// XML error lines.
			if (!isValidInputModel) {
				try (FileOutputStream oOutputStream = new FileOutputStream(strOutputFilename)) {
					IOUtils.write(oOutputContent.toString(), oOutputStream);
				}
				return;
			}
			
			// Validation has already run, so -v only writes the validation result.
			if (oCommandLine.hasOption('v')) {
				try (FileOutputStream oOutputStream = new FileOutputStream(strOutputFilename)) {
					IOUtils.write(oOutputContent.toString(), oOutputStream);
				}
				return;
			}
			
			// The validation step passed the input filename to this same singleton, so it must run
			// before this call.
			RMInputModelManager oManager = RMInputModelManager.getInstance();
			UserInterface[] oUserInterfaces = oManager.getUserInterfaces();
			
			// The next part of the program is for reliability prediction
			if (oCommandLine.hasOption('p')) {
				printInformation("Conducting a reliabilty prediction... ", true);
				
				for (UserInterface oUserInterface : oUserInterfaces) {
					String strUserInterfaceName = oUserInterface.getName();
					conductReliabilityPrediction(strUserInterfaceName, oOutputContent);
				}
				
				// Writing content to file
				try (FileOutputStream oOutputStream = new FileOutputStream(strOutputFilename)) {
					IOUtils.write(oOutputContent.toString(), oOutputStream);
				}
				printInformation("Done.", false);
				printInformation("Check the output file for detailed results.", true);
				
				return;
			}
			
			// The next part of the program is for sensitivity analyses
			if (oCommandLine.hasOption('s')) {
				printInformation("Conducting sensitivity analyses... ", true);
				
				for (UserInterface oUserInterface : oUserInterfaces) {
					String strUserInterfaceName = oUserInterface.getName();
					conductSensivitityAnalyses(strOutputFilename, strUserInterfaceName, oOutputContent);
				}
				
				// Writing content to file
				try (FileOutputStream oOutputStream = new FileOutputStream(strOutputFilename)) {
					IOUtils.write(oOutputContent.toString(), oOutputStream);
				}
				printInformation("Done.", false);
				printInformation("Check the output file for detailed results.", true);
				return;
			}
			
			// Default to do both reliability prediction and sensitivity analyses
			printInformation("Conducting a reliability prediction and sensitivity analyses... ", true);
			// With no mode option, each user interface gets its prediction block and then its
			// sensitivity blocks, each with its own header.
			for (UserInterface oUserInterface : oUserInterfaces) {
				String strUserInterfaceName = oUserInterface.getName();
				conductReliabilityPrediction(strUserInterfaceName, oOutputContent);
				conductSensivitityAnalyses(strOutputFilename, strUserInterfaceName, oOutputContent);
			}
			
			// Writing content to file
			try (FileOutputStream oOutputStream = new FileOutputStream(strOutputFilename)) {
				IOUtils.write(oOutputContent.toString(), oOutputStream);
			}
			printInformation("Done.", false);
			printInformation("Check the output file for detailed results.", true);
			
		} catch (IOException oIOException) {
			// All I/O failures, whether from reading, the gnuplot folder or writing output, are
			// reported under code 101.
			RMCLIException oRMCLIException = new RMCLIException(RMMessageResource.CLI_UNEXPECTED_EXCEPTION, oIOException, false);
			printErrorInformation(oRMCLIException);
		} catch (ParseException oParseException) {
			// Parse errors print the message and then the usage text, as bad arguments do.
			printErrorInformation(oParseException);
			printUsageInformation(oOptions);
		}
	}
	
	
	//---------------------------------------------------------------------
	// Purpose: This method is to print the Exception's message.
	// Accepts: oException - the Exception.
	// Returns: None.
	//---------------------------------------------------------------------
	private void printErrorInformation(Exception oException) {
		System.out.println(oException.getMessage());
	}
	
	
	//---------------------------------------------------------------------
	// Purpose: This method is to print information on the console window.
	// Accepts: strInformation - the information
	//          isOnNewLine - a flag to determine whether the method should
	//					print a newline before the information or not
	// Returns: None.
	//---------------------------------------------------------------------
	private void printInformation(String strInformation, boolean isOnNewLine) {
		// The newline goes before the text, so a later call with false continues on the same line,
		// as in "Validating... Done.".
		if (isOnNewLine) {
			System.out.println();
		}
		System.out.print(strInformation);
	}
	
	
	//---------------------------------------------------------------------
	// Purpose: This method check whether the target GNUPLOT folder is created
	//			 or not.
	// Accepts: None.
	// Returns: true if the GNUPLOT folder has been created, false otherwise.
	//---------------------------------------------------------------------
	private boolean isGNUPLOTFolderCreated() {
		return m_isGNUPLOTFolderCreated;
	}
	
	
	//---------------------------------------------------------------------
	// Purpose: This method is to set whether the target GNUPLOT folder is
	//			created or not.
	// Accepts: isCreated - true if the target GNUPLOT folder should be
	// 			considered created, false otherwise.
	// Returns: None.
	//---------------------------------------------------------------------
	private void setGNUPLOTFolderCreated(boolean isCreated) {
		m_isGNUPLOTFolderCreated = isCreated;
	}
	
	
	//---------------------------------------------------------------------
	// Purpose: This method is to increase the GNUPLOT data index by 1 and
	//			return it. The starting index is 0.
	// Accepts: None.
	// Returns: The GNUPLOT data index, starting at 0.
	//---------------------------------------------------------------------
	private int getGNUPLOTDataIndex() {
		// Pre-increment, so calls return 0, 1, 2 and so on. Each call uses up an index, so take it
		// once per data block.
		return ++m_iGNUPLOTDataIndex;
	}
	
	
	//---------------------------------------------------------------------
	// Purpose: This method is to conduct sensitivity analyses on the
	//			 target user interface and write the gnuplot files.
	// Accepts: strOutputFilename - the target output filename
	//			 strUserInterfaceName - target user interface name
	//			 oOutputContent - the output content
	// Returns: None.
	//---------------------------------------------------------------------
	private void conductSensivitityAnalyses(String strOutputFilename,
								   String strUserInterfaceName,
								   StringBuilder oOutputContent) throws IOException {
		RMSensitivityAnalyser oAnalyser = RMSensitivityAnalyser.getInstance();
		
		File oOutputFile = new File(strOutputFilename);
		// Removes the last extension only. For example "out.txt" gives "out_gnuplots", "a.b.txt"
		// gives "a.b_gnuplots", and "out" with no dot gives "out_gnuplots".
		String strOutputFilenameWithoutExtention =
				StringUtils.substringBeforeLast(oOutputFile.getName(), ".");
		// A bare filename has a null parent, and File then resolves the folder against the working
		// directory, beside the output file.
		File oGNUPLOTFolder = new File(oOutputFile.getParentFile(),
										strOutputFilenameWithoutExtention + "_gnuplots");
		if (!isGNUPLOTFolderCreated()) {
			// If the target gnuplot folder doesn't exist then create it
			// If the target exists then clean all the files in it
			if (!oGNUPLOTFolder.exists()) {
				oGNUPLOTFolder.mkdirs();
			} else {
				// Deletes files left by an earlier run that used the same output name.
				FileUtils.cleanDirectory(oGNUPLOTFolder);
			}
			
			// Set the flag so that the folder is not created again later
			setGNUPLOTFolderCreated(true);
		}
		
		oOutputContent.append("#====================================================================\n")
					  .append("# For user interface '").append(strUserInterfaceName).append("':\n");
		
		// Getting sensitivity analysis data from the input model
		RMSensitivityAnalysisData[] oData = oAnalyser.doSensitivityAnalysis(strUserInterfaceName);
		
		for (int i = 0; i < oData.length; i++) {
			StringBuilder oGnuplotPLT = new StringBuilder();
			
			// Building the output content & gnuplot files
			String strGNUPLOTPLTFilename = strUserInterfaceName 
					+ " - " + oData[i].getSAFigureCaption() + ".plt";
			// The path is relative to the output file's folder, not a full path.
			oOutputContent.append("# gnuplot plt file: '")
						  .append(oGNUPLOTFolder.getName()).append(File.separator)
						  .append(strGNUPLOTPLTFilename).append("'")
						  .append("\n");
			// Fetched once so the index shown in the comment matches the one inside the data
			// block.
			int iGNUPLOTDataIndex = getGNUPLOTDataIndex();
			oOutputContent.append("# gnuplot data index: ").append(iGNUPLOTDataIndex).append("\n");
			// This call also fills oGnuplotPLT, so the plt file can only be written after it.
			oOutputContent.append(oData[i].getGNUPLOTDataBlock(oOutputFile.getName(),
					  iGNUPLOTDataIndex, oGnuplotPLT))
						  .append("\n\n");
			try (FileOutputStream oPLTStream = new FileOutputStream(new File(oGNUPLOTFolder, strGNUPLOTPLTFilename))) {
				IOUtils.write(oGnuplotPLT.toString(), oPLTStream);
			}
		}
	}


	//---------------------------------------------------------------------
	// Purpose: This method is to predict reliability of the target user interface.
	// Accepts: strUserInterfaceName - target user interface name
	//			 oOutputContent - the output content
	// Returns: None.
	//---------------------------------------------------------------------
	private void conductReliabilityPrediction(String strUserInterfaceName, StringBuilder oOutputContent) {
		RMReliabilityCalculator oCalculator = RMReliabilityCalculator.getInstance();
		
		InternalActivityType oIA = oCalculator.calculateReliabilityRelatedProbabilities(strUserInterfaceName);
		
		oOutputContent.append("#====================================================================\n")
		  			  .append("# For user interface '").append(strUserInterfaceName).append("':\n");
		oOutputContent.append("# Predicted reliability: ")
					  .append(1 - oIA.getSfp() - oIA.getPfp())
					  .append("\n");
	}


	//---------------------------------------------------------------------
	// Purpose: This is the main method for the reliability modeling
	//			 command line interface.
	// Accepts: args - command line arguments
	// Returns: None.
	//---------------------------------------------------------------------
	public static void main(String[] args) {
		RMReliabilityModeling oModeling = new RMReliabilityModeling(args);
		oModeling.doStart();
	}

	
	//---------------------------------------------------------------------
	// Purpose: This is the method is to print usage information about
	//			 the command line interface of the program.
	// Accepts: oOptions - available options for the program
	// Returns: None.
	//---------------------------------------------------------------------
	private void printUsageInformation(Options oOptions) {
		HelpFormatter oHelpFormatter = new HelpFormatter();
		// Help text wraps at 80 columns.
		oHelpFormatter.setWidth(80);
		
		oHelpFormatter.printHelp(
				USAGE,
				HEADER,
				oOptions,
				FOOTER
		);
	}

	
	//---------------------------------------------------------------------
	// Purpose: This method is to validate a specified input model file
	// Accepts: strInputModelFilename - the target input model filename
	//			 oOutputContent - the output content
	// Returns: true if no exception occurs
	//---------------------------------------------------------------------
	private boolean validateInputRelabilityModeling(String strInputModelFilename,
											  StringBuilder oOutputContent) {
		printInformation("Validating the input model... ", false);
		RMInputModelManager oManager = RMInputModelManager.getInstance();
		try {
			// Success here is the only test of validity. The method returns true exactly when no
			// RMInputModelException is thrown.
			oManager.setInputModelFilename(strInputModelFilename);
			oOutputContent.append("# The input model is valid.\n");
			printInformation("Done.", false);
			printInformation("The input model is valid.", true);
			return true;
		} catch (RMInputModelException oRMInputModelException) {
			oOutputContent.append(oRMInputModelException.getMessage()).append("\n");
			// A null list is skipped, leaving only the exception message in the output.
			List<XmlError> oXMLErrors = oManager.getXMLErrors();
			if (oXMLErrors != null) {
				for (XmlError oXMLError : oXMLErrors) {
					oOutputContent.append("Line ").append(oXMLError.getLine()).append(": ")
								  .append(oXMLError.getMessage()).append("\n");
				}
			}
			printInformation("Done.", false);
			printInformation("The input model is not valid. Check the output file for more details!", true);
			return false;
		}
	}
}
