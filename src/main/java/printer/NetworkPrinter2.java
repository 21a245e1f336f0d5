package printer;

import app.allreceipts.login.ActionBarWrapper;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Random;
import java.util.concurrent.TimeoutException;

/**
 *  Class for network printers.
 *
 */
public final class NetworkPrinter2 extends AbstractPrinter2{


	/** The host. */
	public String				host;




	/** Waits until the printer reports the end of the current job. The printer status is checked while waiting; if the printer
	 *   goes offline or does not answer within the timeout period, this method stops waiting and throws an error.
	 * @return the last printer status.
	 * @throws PrinterException */
	@Override
	public synchronized PrinterStatus finishJob() throws PrinterException
	{
		PrinterStatus printerStatus = queryStatus();
		if(printerStatus.offline == true)
		{
			throw new PrinterException("Failed because printer is offline.");
		}

		// firstly get power state
		try
		{
			sendCommand(new byte[]
			{}, 22);
		}
		catch(PrinterException e1)
		{
			throw new PrinterException(e1.getMessage());
		}

		int overtime = timeout;
		if(overtime <= 10 * 1000) overtime = 10 * 1000; // at least 10 seconds

		long now = System.currentTimeMillis();
		byte[] tmp = new byte[512];
		int startpos = 0;
		try
		{
			int index = 0;
			int validReceived = 0;
			boolean found = false;

			// wait for the ESC # , 1 response that carries the power state
			while(true)
			{
				if(input.available() > 0)
				{
					int recvNum = input.read(tmp, index, 512 - index);
					index += recvNum;
					validReceived += recvNum;
				}

				while(validReceived >= 7)
				{
					if((tmp[startpos] == (byte) 0x1b) && (tmp[startpos + 1] == (byte) 0x23) && (tmp[startpos + 2] == (byte) 0x2c)
							&& (tmp[startpos + 3] == (byte) 0x31) && (tmp[startpos + 5] == (byte) 0x0a) && (tmp[startpos + 6] == (byte) 0x00))
					{
						found = true;
						break;
					}
					else
					{
						startpos++;
						validReceived--;
					}
				}

				if(found) break;

				if((System.currentTimeMillis() - now) > overtime)
				{
					throw new TimeoutException("There was no response of the device within the timeout period.");
				}

				try
				{
					Thread.sleep(100);
				}
				catch(InterruptedException ex4)
				{
				}
			}

		}
		catch(IOException ex1)
		{
			throw new PrinterException(ex1.getMessage());
		}
		catch(TimeoutException ex2)
		{
			throw new PrinterException(ex2.getMessage());
		}

		byte[] power = new byte[1];
		startpos += 4;
		power[0] = tmp[startpos];

		// Get power state here
		int tmppower = ActionBarWrapper.readPowerState(timeout, power);
		if(0 != tmppower) powerState = tmppower;

		sendCommand(new byte[]
		{}, 22);

		tmp = new byte[512];
		byte[] cmd = new byte[]
		{};

		long start = System.currentTimeMillis();
		// Check the print end counter and make sure it is 0
		while(true)
		{
			if(readResponse(tmp) >= 8)
			{
				if(ActionBarWrapper.getPrintEndCounter(tmp) == 0)
				{
					sendCommand(new byte[]
					{}, 6);
					return printerStatus; // print end
				}
				sendCommand(cmd, 6);
			}

			printerStatus = queryStatus();
			if(printerStatus.offline == true)
			{
				throw new PrinterException("Failed because printer is offline before Print End counter is zero.");
			}

			try
			{
				Thread.sleep(100);
			}
			catch(InterruptedException ex4)
			{
				ex4.printStackTrace();
			}

			if((System.currentTimeMillis() - start) > overtime)
			{
				throw new PrinterException("There was no response of the printer within the timeout period.");
			}
		}
	}

	/** This method simply waits until the print end counter is updated. It will block current thread until print end counter updated.
	 *    Return the last printer status if query status operation is successful. If there is any error happens
	 *     during printing, this method will stop waiting and throw error.
	 * @return the last printer status
	 * @throws PrinterException */
	@Override
	public PrinterStatus waitForPrintEnd() throws PrinterException
	{
		PrinterStatus printerStatus = null;
		int timeout = 0;

		// request the print end status
		sendCommand(new byte[]
		{}, 18);

		byte[] tmp = new byte[512];
		byte[] cmd = new byte[]
		{};

		int offset = 0, recvNum = 0;
		boolean found = false;

		timeout = 10 * 1000; // at least 10 seconds;

		int powerTimeout = powerState;
		if(powerTimeout > timeout)
		{
			timeout = powerTimeout;
		}

		long start = System.currentTimeMillis();
		// Check the print end counter and make sure it is updated
		while(true)
		{
			printerStatus = queryStatus();
			if(printerStatus.offline == true)
			{
				throw new PrinterException("Failed because printer is offline before Print End counter is updated.");
			}

			recvNum = readResponse(tmp);
			offset = 0;
			found = false;

			while(recvNum >= 8)
			{
				if((0x01 == (tmp[offset] & 0x91)) && (0x80 == (tmp[offset + 1] & 0x91)) && (0x00 == (tmp[offset + 2] & 0x91))
						&& (0x00 == (tmp[offset + 3] & 0x91)) && (0x00 == (tmp[offset + 4] & 0x91)) && (0x00 == (tmp[offset + 5] & 0x91))
						&& (0x00 == (tmp[offset + 6] & 0x91)))
				{
					// skip regular packet
					int read_len = ((tmp[offset] & 0x0E) >> 1) + ((tmp[offset] & 0x20) >> 2);
					offset += read_len;
					recvNum -= read_len;
				}
				else if((tmp[offset] == 0x1b) && (tmp[offset + 1] == 0x1d) && (tmp[offset + 2] == 0x03) && (tmp[offset + 3] == 0x00)
						&& (tmp[offset + 4] == 0x00) && (tmp[offset + 5] == 0x00) && (tmp[offset + 7] == (byte) 0x00))
				{
					if((int) tmp[offset + 6] == 1)
					{
						found = true;
						break;
					}

					sendCommand(cmd, 6);
					break;
				}
				else
				{
					recvNum--;
					offset++;
				}
			}

			if(found) break;

			try
			{
				Thread.sleep(200);
			}
			catch(InterruptedException ex4)
			{
				ex4.printStackTrace();
			}

			if((System.currentTimeMillis() - start) > timeout)
			{
				throw new PrinterException("There was no response of the printer within the timeout period.");
			}
		}

		return printerStatus;
	}



	/** Connect to printer using settings in connection string.
	 * @throws PrinterException */
	@Override
	public synchronized void connect()
			throws PrinterException

	{
		try
		{
			host = connectionString.substring(4);
		}
		catch(IndexOutOfBoundsException err1)
		{
			throw new PrinterException(err1.getMessage());
		}

		InetSocketAddress endPoint = null;

		try
		{
			endPoint = new InetSocketAddress(host, 9100);
			socket = new Socket();
			socket.setSoTimeout(timeout);
			socket.setKeepAlive(keepAlive);
			socket.setTcpNoDelay(tcpNoDelay);
			socket.setReuseAddress(true);
			socket.bind(null);
		}
		catch(IOException ex)
		{
			throw new PrinterException(ex.getMessage());
		}

		byte[] receiveBuff = new byte[512];

		byte[] message = new byte[]
		{
				0x00, 0x00, 0x30, 0x00, (byte) 0x23, (byte) 0x8c, 0x00, 0x05, 0x31, (byte) (socket.getLocalPort() / 256),
				(byte) (socket.getLocalPort() % 256), 0x00, 0x0A
		};

		InetAddress addr;
		long startTime = System.currentTimeMillis() + timeout;
		boolean isAvailable = false;

		try
		{
			addr = InetAddress.getByName(this.host);
		}
		catch(UnknownHostException err1)
		{
			throw new PrinterException(err1.getMessage());
		}

		// the printer answers over UDP with an address; connect only if it is one of this device's addresses
		DatagramPacket dp = new DatagramPacket(message, message.length, addr, 9100);
		while(true)
		{

			DatagramSocket udpSocket = null;

			try
			{
				udpSocket = new DatagramSocket(9100);
				udpSocket.setSoTimeout(100);
				udpSocket.send(dp);
			}
			catch(IOException err1)
			{
				if(null != udpSocket) udpSocket.close();
				throw new PrinterException(err1.getMessage());
			}

			DatagramPacket receivePacket = new DatagramPacket(receiveBuff, receiveBuff.length);
			try
			{
				udpSocket.receive(receivePacket);
				byte[] receiveData = receivePacket.getData();

				if(receiveData.length >= 23)
				{
					byte[] address = new byte[4];
					address[0] = receiveData[8];
					address[1] = receiveData[9];
					address[2] = receiveData[10];
					address[3] = receiveData[11];

					Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
					boolean isFinded = false;

					while(interfaces.hasMoreElements())
					{
						NetworkInterface current = interfaces.nextElement();

						Enumeration<InetAddress> addresses = current.getInetAddresses();
						while(addresses.hasMoreElements())
						{
							InetAddress currentadd = addresses.nextElement();
							byte[] byteaddr = currentadd.getAddress();

							if(Arrays.equals(address, byteaddr))
							{
								isFinded = true;
								break;
							}
						}
						if(isFinded)
						{
							isAvailable = true;
							break;
						}
					}
				}
			}
			catch(SocketTimeoutException timeOutErr)
			{
			}
			catch(IOException err1)
			{
				throw new PrinterException(err1.getMessage());
			}
			finally
			{
				udpSocket.close();
			}

			if(isAvailable) break;

			Random rd = new Random();
			try
			{
				Thread.sleep(rd.nextInt(300) + 300);
			}
			catch(InterruptedException ex4)
			{
			}

			if(startTime <= System.currentTimeMillis()) break;
		}

		if(!isAvailable)
		{
			throw new PrinterException("Device is busy.");
		}
		else
		{
			try
			{
				socket.connect(endPoint, timeout);
				output = new DataOutputStream(socket.getOutputStream());
				input = new DataInputStream(socket.getInputStream());
			}
			catch(UnknownHostException err1)
			{
				throw new PrinterException("Cannot connect to printer.");
			}
			catch(IOException err1)
			{
				throw new PrinterException("Printer might be power off.");
			}

			lastMessage = "";
		}
	}




	/** Query the printer status over UDP.
	 * @return a copy of the status, which is also kept as the last status
	 * @throws PrinterException */
	@Override
	public synchronized PrinterStatus queryStatus()
			throws PrinterException
	{
		PrinterStatus printerStatus = new PrinterStatus();

		if(!socket.isConnected())
		{
			connect();
		}

		byte[] responseBuff = new byte[512];
		byte[] sendBuff = new byte[]
		{};
		int overtime = timeout;
		long startTime = System.currentTimeMillis() + overtime;
		boolean isGetStatus = false;
		byte[] matchBuff = new byte[]
		{};
		byte[] readBuff = new byte[7];

		InetAddress addr;
		try
		{
			addr = InetAddress.getByName(this.host);
		}
		catch(UnknownHostException err1)
		{
			throw new PrinterException(err1.getMessage());
		}

		DatagramPacket dp = new DatagramPacket(sendBuff, 13, addr, 9100);
		while(true)
		{

			DatagramSocket udpSocket = null;

			try
			{
				udpSocket = new DatagramSocket(9100);
				udpSocket.setSoTimeout(100);
				udpSocket.send(dp);
			}
			catch(IOException err1)
			{
				if(null != udpSocket) udpSocket.close();
				throw new PrinterException(err1.getMessage());
			}

			DatagramPacket receivePacket = new DatagramPacket(responseBuff, responseBuff.length);
			try
			{
				udpSocket.receive(receivePacket);
				byte[] receiveData = receivePacket.getData();
				int length = receiveData.length;
				int sp = 0;

				while(length >= 23)
				{
					System.arraycopy(receiveData, sp, readBuff, 0, 7);
					if(Arrays.equals(readBuff, matchBuff))
					{
						sp += 14;
						System.arraycopy(receiveData, sp, printerStatus.rawStatus, 0, 9);
						printerStatus.statusCode = 9;
						isGetStatus = true;
						break;
					}
					else
					{
						length--;
						sp++;
					}
				}

			}
			catch(SocketTimeoutException timeOutErr)
			{
			}
			catch(IOException err1)
			{
				throw new PrinterException(err1.getMessage());
			}
			finally
			{
				udpSocket.close();
			}

			if(isGetStatus) break;

			Random rd = new Random();
			try
			{
				Thread.sleep(rd.nextInt(300) + 300);
			}
			catch(InterruptedException ex4)
			{
			}

			if(startTime <= System.currentTimeMillis()) break;
		}

		if(!isGetStatus)
		{
			throw new PrinterException("Couldn't get printer status because device is busy.");
		}

		else
		{
			ActionBarWrapper.parseStatus(printerStatus);
			lastStatus = (PrinterStatus) printerStatus.clone();
		}

		return lastStatus;
	}



	/** Read response from printer.
	 * @param buff
	 *            the buff
	 * @return response length */
	public synchronized int readResponse(
			byte[] buff)
	{
		int responseLen = 0;

		if(buff.length < 512)
		{
			return responseLen;
		}

		if(!socket.isConnected())
		{
			try
			{
				connect();
			}
			catch(PrinterException e)
			{
				return 0;
			}
		}

		while(true)
		{
			if((512 - responseLen) <= 0) break;

			try
			{
				int available = input.available();
				if(available == 0) break;
				responseLen += input.read(buff, responseLen, 512 - responseLen);
			}
			catch(IOException err)
			{
				responseLen = 0;
				break;
			}
		}

		return responseLen;
	}





	/** Instantiates a new network printer.
	 * @param printerSeries
	 *            the printer series
	 * @param printerName
	 *            the printer name
	 * @param connectionString
	 *            the connection string
	 * @throws PrinterException */
	public NetworkPrinter2(int printerSeries, String printerName, String connectionString) throws PrinterException
	{
		super(printerSeries, printerName, connectionString);


	}

}
