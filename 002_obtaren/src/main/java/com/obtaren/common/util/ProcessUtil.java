/*
 * Starts an external command with its error output merged into standard output, and a
 * StreamGobbler thread reads that output line by line. When the caller waits, each line goes into
 * a buffer and to an optional listener. The buffer is returned after both the process and the
 * reader have finished.
 */
package com.obtaren.common.util;

import com.obtaren.common.StorageFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class ProcessUtil
{
   private static final Logger log     = Logger.getLogger(ProcessUtil.class);
   private static final String NEWLINE = System.getProperty("line.separator");

   /**
    * When waitForResponse is false, the output is drained and discarded and an empty string is returned.
    */
   public static String executeCommand(final String[] commandWithArguments, final File workingDir, final boolean waitForResponse, ProcessOutputListener outputListener) throws IOException, InterruptedException
   {
      final StringBuffer response = new StringBuffer();
      final ProcessBuilder pb = new ProcessBuilder(commandWithArguments);
      // With one merged stream a single reader drains everything, so the child cannot stall on a
      // full error pipe that nobody reads.
      pb.redirectErrorStream(true);


      if (workingDir != null)
      {
         pb.directory(workingDir);

      }

      log.info("Executing command: " + StorageFunctions.getCommandStringForLog(commandWithArguments));

      Process process = pb.start();

      if (waitForResponse)
      {
         InputStream inputStream = process.getInputStream();
         StreamGobbler outputGobbler = new StreamGobbler(inputStream, response, outputListener);
         outputGobbler.start();
         // Waits for exit and for the reader, which closes the stream once it reaches the end of the output.
         int exitStatus = process.waitFor();
         outputGobbler.join();
         // The exit status is only logged; a non-zero status neither throws nor changes the
         // returned text.
         log.info("Exit status: " + exitStatus);
      }
      else
      {
         // Closing the child's input signals that no input will come, and the background reader
         // keeps the child from blocking on a full output pipe.
         process.getOutputStream().close();
         new StreamGobbler(process.getInputStream(), new StringBuffer(), null).start();
      }
      return response.toString();
   }

   public static interface ProcessOutputListener
   {
      void onContentChange(String content);
   }

   public static class StreamGobbler extends Thread
   {
      private InputStream       is;
      private StringBuffer      outputHolder;
      private ProcessOutputListener outputListener;

      public StreamGobbler(InputStream is, StringBuffer outputHolder, ProcessOutputListener outputListener)
      {
         this.is = is;
         this.outputHolder = outputHolder;
         this.outputListener = outputListener;
         // As a daemon, this thread does not keep the JVM alive if the command never ends.
         setDaemon(true);
      }

      public void run()
      {
         try
         {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null)
            {
               // Lines reach the buffer with the platform line separator but reach the listener
               // without one, and the listener runs on this reader thread.
               outputHolder.append(line).append(NEWLINE);
               if (outputListener != null)
                  outputListener.onContentChange(line);
            }
         } catch (IOException ioe)
         {
            if (!"Stream closed".equals(ioe.getMessage()))
               log.error("Failure reading input", ioe);
         } finally
         {
            try
            {
               is.close();
            } catch (IOException ignored)
            {
            }
         }
      }
   }

}
