package Modules;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * One file or folder of the phone ("/c/mobile/picture/", folders end with '/') through the JSR-75
 * file system, or a resource in the corelet's JAR. Errors are swallowed: a failed read gives null,
 * a failed test false.
 */
public final class ColeletFileSystem
{
	private String sPath = null;
	private FileConnection fcStream = null;

	public ColeletFileSystem(String sPath)
	{
		this.sPath = sPath;
	}

	private FileConnection open() throws Exception
	{
		return (FileConnection)Connector.open("file://" + sPath, Connector.READ_WRITE);
	}

	private static void close(FileConnection fc)
	{
		try
		{
			if(fc != null) fc.close();
		}
		catch(Exception ex)
		{
		}
	}

	private static byte[] readAll(InputStream isInput) throws Exception
	{
		ByteArrayOutputStream baosData = new ByteArrayOutputStream();
		byte[] bChunk = new byte[1024];
		int iRead;
		while((iRead = isInput.read(bChunk)) > 0)
			baosData.write(bChunk, 0, iRead);
		isInput.close();
		return baosData.toByteArray();
	}

	/** the whole resource from the JAR, or null */
	public byte[] readFromJAR()
	{
		try
		{
			InputStream isInput = getClass().getResourceAsStream(sPath);
			return (isInput == null) ? null : readAll(isInput);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	/** the whole file, or null */
	public byte[] read()
	{
		DataInputStream disInput = openDataInputStream();
		try
		{
			return (disInput == null) ? null : readAll(disInput);
		}
		catch(Exception ex)
		{
			return null;
		}
		finally
		{
			closeInputStream(disInput);
		}
	}

	/** creates or overwrites the file */
	public void write(byte[] bData)
	{
		DataOutputStream dosOutput = openDataOutputStream();
		try
		{
			if(dosOutput != null) dosOutput.write(bData);
		}
		catch(Exception ex)
		{
		}
		closeOutputStream(dosOutput);
	}

	public boolean exists()
	{
		FileConnection fc = null;
		try
		{
			fc = open();
			return fc.exists();
		}
		catch(Exception ex)
		{
			return false;
		}
		finally
		{
			close(fc);
		}
	}

	/** creates the folder (one level) */
	public void mkdir()
	{
		FileConnection fc = null;
		try
		{
			fc = open();
			if(!fc.exists()) fc.mkdir();
		}
		catch(Exception ex)
		{
		}
		finally
		{
			close(fc);
		}
	}

	public void delete()
	{
		FileConnection fc = null;
		try
		{
			fc = open();
			if(fc.exists()) fc.delete();
		}
		catch(Exception ex)
		{
		}
		finally
		{
			close(fc);
		}
	}

	/** full paths of the folder's entries, folders ending with '/'; null if it is no folder */
	public String[] list()
	{
		FileConnection fc = null;
		try
		{
			fc = open();
			if(!fc.exists() || !fc.isDirectory()) return null;
			Vector vEntries = new Vector();
			for(Enumeration e = fc.list("*", true); e.hasMoreElements(); )
				vEntries.addElement(sPath + (String)e.nextElement());
			return StringConverter.vectorToStrings(vEntries);
		}
		catch(Exception ex)
		{
			return null;
		}
		finally
		{
			close(fc);
		}
	}

	/** JSR-75 knows no system attribute */
	public boolean isSystem()
	{
		return false;
	}

	public boolean isHidden()
	{
		FileConnection fc = null;
		try
		{
			fc = open();
			return fc.isHidden();
		}
		catch(Exception ex)
		{
			return false;
		}
		finally
		{
			close(fc);
		}
	}

	/** a stream that writes the file from its start, or null; closeOutputStream ends it */
	public DataOutputStream openDataOutputStream()
	{
		try
		{
			fcStream = open();
			if(fcStream.exists())
				fcStream.truncate(0);
			else
				fcStream.create();
			return fcStream.openDataOutputStream();
		}
		catch(Exception ex)
		{
			close(fcStream);
			fcStream = null;
			return null;
		}
	}

	public void closeOutputStream(DataOutputStream dosOutput)
	{
		try
		{
			if(dosOutput != null) dosOutput.close();
		}
		catch(Exception ex)
		{
		}
		close(fcStream);
		fcStream = null;
	}

	/** a stream that reads the file, or null; closeInputStream ends it */
	public DataInputStream openDataInputStream()
	{
		try
		{
			fcStream = open();
			return fcStream.openDataInputStream();
		}
		catch(Exception ex)
		{
			close(fcStream);
			fcStream = null;
			return null;
		}
	}

	public void closeInputStream(DataInputStream disInput)
	{
		try
		{
			if(disInput != null) disInput.close();
		}
		catch(Exception ex)
		{
		}
		close(fcStream);
		fcStream = null;
	}
}
