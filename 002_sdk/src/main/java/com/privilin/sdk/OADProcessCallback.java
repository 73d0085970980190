package com.privilin.sdk;

/**
 * Listener for one over-the-air download: progress reports, a success or failure report, and the
 * result of the image switch. Every argument is a plain value or string, so an implementation
 * keeps no link into the sender's state.
 */
public interface OADProcessCallback {
	/**
	 * The call-back function that receive the progress of the over-the-air
	 * download process
	 * 
	 * @param bytesCompleted
	 *            the number of bytes downloaded
	 * @param bytesTotal
	 *            the total number of bytes required to download
	 * @param percentCompleted
	 *            current progress of the download process
	 */
	public void onProcessCallback(long bytesCompleted, long bytesTotal,
                                  int percentCompleted);

	/**
	 * The call-back function that receive successful completion of an
	 * over-the-air download process
	 * 
	 * @param bytesCompleted
	 *            the number of bytes sent to the device for download
	 * @param bytesTotal
	 *            the file size of the binary file being sent to the device
	 */
	public void onOADSuccess(long bytesCompleted, long bytesTotal);

	/**
	 * The call-back function that receives failure messages resulting from an
	 * OAD processing
	 * 
	 * @param bytesCompleted
	 *            the number of bytes downloaded
	 * @param bytesTotal
	 *            the total number of bytes required to download
	 * @param errCode
	 *            the error code that indicates details that could be used to
	 *            identify the reason behind a failure
	 * @param msg
	 *            the error message that describes the reason behind a failure
	 */
	public void onOADFailed(long bytesCompleted, long bytesTotal, int errCode,
                            String msg);

	/**
	 * The call-back function that receive the success state over-the-air image
	 * switching process
	 * 
	 * @param imgSwitchOk
	 *            indicates the image switching process result
	 * @param isTxDoneSuccess
	 *            indicates the data transfer process was successful in the first
	 *            place
	 * @param imgSwitchCount
	 *            the number times the image switching is attempted
	 * @param msg
	 *            the message indicating the current progress of an image
	 *            switching process
	 */
	public void onImageSwitch(boolean imgSwitchOk, boolean isTxDoneSuccess,
                              int imgSwitchCount, String msg);
}
