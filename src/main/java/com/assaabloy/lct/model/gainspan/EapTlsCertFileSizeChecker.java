/*
 * Works out how many 2048-byte storage blocks a CA certificate, client certificate and private key
 * will use, and checks the total against a limit of 4 blocks. Both constructors add these three
 * entries in that order, either by reading files from disk or by Base64-decoding the data held in
 * an EapTls object. Each entry adds a 34-byte header to its size and rounds up to whole blocks.
 * doCertificatesFit sums the blocks, chooses SUCCESS or FAILURE and builds tab-separated reports.
 * The total is only meaningful after that call.
 */
package com.assaabloy.lct.model.gainspan;

import com.assaabloy.lct.common.util.IOUtils;
import com.assaabloy.lct.model.gainspan.EapTlsCertificateStorageValidationResult.CertValidationResult;
import com.assaabloy.lct.model.generated.EapTls;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;

/**
 * This checker will ensure that the certificates that will be loaded into the gainspan are not larger
 * than the available space allocated.  
 *
 */
public  class EapTlsCertFileSizeChecker {
	/**
	 * Appended to every block-detail report, whether or not the check passed.
	 */
	private static final String CERTIFICATES_SIZE_MAY_NEED_REDUCTION = "\nCertificates exceeding 4 blocks in size will work for GS2011 Radio Model, but may need to be reduced for GS1500.";
	private static final String NEWLINE = "\n";
	private static final String TAB = "\t";
	/**
	 * Column titles for the rows that buildCertificateInfoTable writes: block count, size, then
	 * file name.
	 */
	private static final String CERTIFICATE_MESSAGE_HEADER = "Blocks" + TAB +  "Size" + TAB + TAB + "Cert Name" + NEWLINE;
	private static final int MAX_CERT_BLOCKS = 4;
	private static final int CERT_HEADER = 34; //header bytes counted on top of each certificate's size.
	/**
	 * Worked example: a 3000-byte file plus the 34-byte header is 3034 bytes; 3034/2048 is 1 with
	 * a remainder of 986, so it uses 2 blocks.
	 */
	private static final int CERT_BLOCK_SIZE = 2048;
	/**
	 * Stays 0 until doCertificatesFit runs, and is recomputed on each call.
	 */
	int totalCertBlockSize;
	private List<CertificateInformation> certificates = new ArrayList<>();
	private CertificateInformation cert = null;
	/**
	 * The limit that both the check and the error message read.
	 */
	private int maximum2KBlocks = MAX_CERT_BLOCKS;
	
	/**
	 * Reads all three certificate files, so that we can check their sizes.
	 * @param caCertFile
	 * @param clientCertFile
	 * @param privateKeyFile
	 */
	public EapTlsCertFileSizeChecker(String caCertFile, String clientCertFile, String privateKeyFile) {
		// The call order sets the row order in the reports: CA, then client, then private key.
		this.addCertificateToBlock(caCertFile);
		this.addCertificateToBlock(clientCertFile);
		this.addCertificateToBlock(privateKeyFile);
	}
	
	public EapTlsCertFileSizeChecker(EapTls eapTLS) {
		// Decodes the stored Base64 text, so each size counts decoded bytes rather than the length
		// of the encoded string.
		this.addCertificateToBlock(eapTLS.getCaCertifiedFilenameTls(), Base64.decode(eapTLS.getCaCertifiedFileDataTls().getBytes()));
		this.addCertificateToBlock(eapTLS.getClientcertifiedFilenameTls(), Base64.decode(eapTLS.getClientcertifiedFiledataTls().getBytes()));
		this.addCertificateToBlock(eapTLS.getPrivateKeyFilenameTls(), Base64.decode(eapTLS.getPrivateKeyFileDataTls().getBytes()));
	}
	
	private void addCertificateToBlock (String certPath) {
		int totalBlocksUsed  = 0; 
		byte[] certData = IOUtils.readBinaryFile(certPath);
		// Ceiling division by block size, so the header alone gives an empty file 1 block; 2014
		// bytes plus 34 is exactly 2048, which leaves no remainder and uses 1 block.
		int certTotalSize = certData.length + CERT_HEADER;
		totalBlocksUsed += certTotalSize/CERT_BLOCK_SIZE;
		if((certTotalSize % CERT_BLOCK_SIZE ) > 0) totalBlocksUsed++;
    	cert = new CertificateInformation(getFileNameFromPath(certPath),certTotalSize, totalBlocksUsed);
    	certificates.add(cert);
	}
	
	/**
	 * Same block arithmetic as the path overload, but on bytes already in memory.
	 */
	private void addCertificateToBlock (String fileName, byte[] certData) {
		int totalBlocksUsed  = 0; 
		int certTotalSize = certData.length + CERT_HEADER;
		totalBlocksUsed += certTotalSize/CERT_BLOCK_SIZE;
		if((certTotalSize % CERT_BLOCK_SIZE ) > 0) totalBlocksUsed++;
    	cert = new CertificateInformation(getFileNameFromPath(fileName),certTotalSize, totalBlocksUsed);
    	certificates.add(cert);
	}
	
	/**
	 * Keeps only the last path element, so "certs/ca.pem" is listed as "ca.pem".
	 */
	private String getFileNameFromPath(String certPath) {
		Path path = Paths.get(certPath);
		return path.getFileName().toString();

	}

	/**
	 * Public overload that uses only the array length; an entry added after construction counts
	 * toward the next doCertificatesFit call.
	 */
	public void addCertificateToBlock(String certPath, Byte[] certData) {
		int totalBlocksUsed  = 0; 

		int certTotalSize = certData.length + CERT_HEADER;
		totalBlocksUsed += certTotalSize/CERT_BLOCK_SIZE;
		
		if((certTotalSize % CERT_BLOCK_SIZE ) > 0) totalBlocksUsed++;
    	cert = new CertificateInformation(getFileNameFromPath(certPath),certTotalSize, totalBlocksUsed);
    	certificates.add(cert);
    }
	
	/**
	 * Validate that user selected cert files do not exceed the storage capacity that gainspan allocated for storing these.
	 * @return
	 */
	public EapTlsCertificateStorageValidationResult doCertificatesFit() {
		String blockDetails = "";
		String errorMessage = "";
		
		// Reset first so that repeated calls sum the list again instead of adding to the previous
		// total.
		totalCertBlockSize = 0;
		for (CertificateInformation cert : certificates) {
			totalCertBlockSize += cert.totalBlocks;
		}
		
		CertValidationResult validationResult; 
		// The comparison is strict, so exactly 4 blocks passes and 5 fails.
		if (totalCertBlockSize > maximum2KBlocks) {
			validationResult = CertValidationResult.FAILURE;
			// The error text is built only on failure; on success the result carries an empty
			// string, not null.
			errorMessage = getErrorMessage();
		}
		else {
			validationResult = CertValidationResult.SUCCESS;
		}
		
		// The detail report is built in both cases and is returned alongside any error.
		blockDetails = getBlockDetailMessage();
		
		return new EapTlsCertificateStorageValidationResult(blockDetails, validationResult, errorMessage);
	}
	
	/**
	 * Builds the failure text: the certificate table, requested versus available blocks, the
	 * block-size formula and a closing support notice.
	 */
	private String getErrorMessage() {
		StringBuilder certResponseMessage = new StringBuilder();
		certResponseMessage.append("The network configuration certificates size exceed the storage capacity for this network interface.");
		certResponseMessage.append(NEWLINE).append(NEWLINE);
		certResponseMessage.append(CERTIFICATE_MESSAGE_HEADER);
		certResponseMessage.append("-----------------------------------------------").append(NEWLINE);
		buildCertificateInfoTable(certResponseMessage);
		certResponseMessage.append("-----------------------------------------------").append(NEWLINE);
		// Reads the total that doCertificatesFit has just computed, so this must run after the
		// summing loop.
		certResponseMessage.append(totalCertBlockSize).append(" Blocks requested / ").append(this.maximum2KBlocks).append(" available");
		certResponseMessage.append(NEWLINE);
		certResponseMessage.append("\n1-Block = 2048 bytes = [Certificate Size + 34 bytes Header]."); 
		certResponseMessage.append(NEWLINE);
		certResponseMessage.append("\nFor additional support, please contact 800-555-0100.");
		certResponseMessage.append(NEWLINE);
		certResponseMessage.append(NEWLINE);
		return certResponseMessage.toString();
	}
	
	/**
	 * Builds the report returned on every check; like the error text, it depends on the freshly
	 * summed total.
	 */
	private String getBlockDetailMessage() {
		StringBuilder certResponseMessage = new StringBuilder();
		certResponseMessage.append("Certificate Size Validation");
		certResponseMessage.append(NEWLINE).append(NEWLINE);
		certResponseMessage.append(CERTIFICATE_MESSAGE_HEADER);
		certResponseMessage.append("-----------------------------------------------").append(NEWLINE);
		buildCertificateInfoTable(certResponseMessage);
		certResponseMessage.append("-----------------------------------------------").append(NEWLINE);
		certResponseMessage.append(totalCertBlockSize).append(" Blocks required.");
		certResponseMessage.append(NEWLINE);
		certResponseMessage.append(CERTIFICATES_SIZE_MAY_NEED_REDUCTION);
		return certResponseMessage.toString();
	}

	/**
	 * Each row holds the block count, two tabs, the size, the file name and a newline, in the same
	 * order as the certificates were added.
	 */
	private void buildCertificateInfoTable(StringBuilder certResponseMessage) {
		for (CertificateInformation cert : certificates) {
			int totalSize = cert.totalSize;
			certResponseMessage.append(cert.totalBlocks).append(TAB);
			certResponseMessage.append(TAB).append(totalSize);
			// An extra tab for sizes under 1000 keeps the name column aligned, so 986 gets one
			// more tab and 3034 does not.
			if (totalSize < 1000)
				certResponseMessage.append(TAB);
			certResponseMessage.append(TAB).append(cert.name);
			certResponseMessage.append(NEWLINE);
		}
	}
	
	/**
	 * Inner class whose private fields the enclosing class reads directly, which Java allows
	 * between nested and outer classes.
	 */
	private class CertificateInformation {

		public CertificateInformation(String certName, int certTotalSize, int certTotalBlocks) {
			name = certName;
			totalSize = certTotalSize;
			totalBlocks = certTotalBlocks;
		}
		private String name = "";
		private int totalSize = 0; 
		private int totalBlocks  = 0; 
	}
	
	/**
	 * Returns 0 until doCertificatesFit has run at least once.
	 */
	public int getTotalCertBlockSize() {
		return this.totalCertBlockSize; 
	}
}
