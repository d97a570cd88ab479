package com.dalsaDex.Quran.mp3.full;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the playlists' remote audio servers, which can't be had here. It runs on this
 * machine (loopback, port PORT) and is started by the tests and the app's start, never by the app.
 * GET or HEAD /audio/NAME.wav answers with a short WAV tone for that track name, with its
 * Content-Length; any other name under /audio/ is 404. Other paths can be served by adding a
 * handler with handle().
 * It also stands in for a live stream's server: GET /stream/NAME.wav plays that tone without end, to
 * at most MAX_LISTENERS listeners at once, and GET /status answers with one line about what it
 * streams, worked out from the open streams:
 * current listeners,status,peak listeners,max listeners,unique listeners,bitrate (kbit/s),song title
 * (status 1 while it streams, else 0; peak = the most listeners at once since it started; unique =
 * distinct client addresses among the listeners; the bitrate and song, the name without ".wav", are
 * those of the track the latest listener hears).
 */
public final class RemoteAudioServer
{
	/**
	 * The port the playlists' data (res/values/playlist_data.xml) names.
	 */
	public static final int PORT = 47231;

	/**
	 * The most listeners the stream takes at once.
	 */
	public static final int MAX_LISTENERS = 16;

	private static RemoteAudioServer running;

	private final HttpServer server;

	private final ExecutorService executor;

	/**
	 * The streams open now, in the order they began, with the track each plays.
	 */
	private final Map<HttpExchange, String> streams = new LinkedHashMap<HttpExchange, String>();

	private int peak;

	private RemoteAudioServer() throws IOException
	{
		this.server = HttpServer.create(
			new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		handle("/audio/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				final String name = exchange.getRequestURI().getPath().substring("/audio/".length());
				final byte[] body = name.matches("[A-Za-z0-9_.-]+\\.wav") ? track(name) : null;
				send(exchange, body == null ? 404 : 200, "audio/x-wav", body);
			}
		});
		handle("/stream/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				stream(exchange);
			}
		});
		handle("/status", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				send(exchange, 200, "text/plain; charset=utf-8", status().getBytes(StandardCharsets.UTF_8));
			}
		});
		// Streams stay open, so each exchange gets a thread of its own.
		this.executor = Executors.newCachedThreadPool(new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable runnable)
			{
				final Thread thread = new Thread(runnable, "RemoteAudioServer");
				thread.setDaemon(true);
				return thread;
			}
		});
		this.server.setExecutor(this.executor);
		this.server.start();
	}

	/**
	 * Starts the server once; later calls return the one already running.
	 */
	public static synchronized RemoteAudioServer start() throws IOException
	{
		if (running == null)
		{
			running = new RemoteAudioServer();
		}
		return running;
	}

	public static synchronized void stop()
	{
		if (running != null)
		{
			running.server.stop(0);
			running.executor.shutdownNow();
			running = null;
		}
	}

	/**
	 * The address of a track on this server, as the playlists' data writes it.
	 */
	public static String urlOf(String name)
	{
		return "http://127.0.0.1:" + PORT + "/audio/" + name;
	}

	/**
	 * The address of a live stream of a track on this server.
	 */
	public static String streamUrlOf(String name)
	{
		return "http://127.0.0.1:" + PORT + "/stream/" + name;
	}

	/**
	 * Plays the track's tone over and over, at its own rate, until the listener goes away.
	 */
	private void stream(HttpExchange exchange) throws IOException
	{
		final String name = exchange.getRequestURI().getPath().substring("/stream/".length());
		if (!name.matches("[A-Za-z0-9_.-]+\\.wav"))
		{
			send(exchange, 404, "audio/x-wav", null);
			return;
		}
		final boolean full;
		synchronized (this)
		{
			full = this.streams.size() >= MAX_LISTENERS;
			if (!full)
			{
				this.streams.put(exchange, name);
				this.peak = Math.max(this.peak, this.streams.size());
			}
		}
		if (full)
		{
			send(exchange, 503, "audio/x-wav", null);
			return;
		}
		try
		{
			final byte[] wav = track(name);
			final int byteRate = byteRate(wav);
			exchange.getResponseHeaders().set("Content-Type", "audio/x-wav");
			exchange.sendResponseHeaders(200, 0);
			final OutputStream out = exchange.getResponseBody();
			// A live stream has no end, so the header gives the largest sizes.
			final byte[] header = Arrays.copyOf(wav, 44);
			Arrays.fill(header, 4, 8, (byte) 0xff);
			Arrays.fill(header, 40, 44, (byte) 0xff);
			out.write(header);
			for (int at = 44; ; at = (at + byteRate / 10 >= wav.length) ? 44 : at + byteRate / 10)
			{
				out.write(wav, at, Math.min(byteRate / 10, wav.length - at));
				out.flush();
				Thread.sleep(100);
			}
		}
		catch (IOException e)
		{
			// The listener went away, or the server stopped.
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			synchronized (this)
			{
				this.streams.remove(exchange);
			}
			exchange.close();
		}
	}

	/**
	 * The status line, from the streams open now; the song is the one the latest listener hears.
	 */
	private synchronized String status()
	{
		final Set<InetAddress> clients = new HashSet<InetAddress>();
		String latest = null;
		for (Map.Entry<HttpExchange, String> stream : this.streams.entrySet())
		{
			clients.add(stream.getKey().getRemoteAddress().getAddress());
			latest = stream.getValue();
		}
		final int bitrate = (latest != null) ? byteRate(track(latest)) * 8 / 1000 : 0;
		final String song = (latest != null) ? latest.substring(0, latest.length() - ".wav".length()) : "";
		return this.streams.size() + "," + (latest != null ? 1 : 0) + "," + this.peak + ","
			+ MAX_LISTENERS + "," + clients.size() + "," + bitrate + "," + song + "\n";
	}

	/**
	 * The bytes per second a WAV's header gives.
	 */
	private static int byteRate(byte[] wav)
	{
		return (wav[28] & 0xff) | (wav[29] & 0xff) << 8 | (wav[30] & 0xff) << 16 | (wav[31] & 0xff) << 24;
	}

	/**
	 * Serves the paths that start with prefix.
	 */
	public void handle(String prefix, HttpHandler handler)
	{
		this.server.createContext(prefix, handler);
	}

	/**
	 * Answers with a status and, unless the request is HEAD, the body; Content-Length is the body's
	 * length.
	 */
	public static void send(HttpExchange exchange, int status, String type, byte[] body)
		throws IOException
	{
		final byte[] bytes = (body != null) ? body : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", body != null ? type : "text/plain");
		final boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
		if (!head && bytes.length > 0)
		{
			final OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
		exchange.close();
	}

	/**
	 * The audio of a track: one second of 8 kHz, 8-bit mono PCM, a tone whose pitch follows the
	 * name, so different tracks differ.
	 */
	public static byte[] track(String name)
	{
		final int rate = 8000;
		final double frequency = 220 + Math.abs(name.hashCode() % 660);
		final byte[] samples = new byte[rate];
		for (int i = 0; i < samples.length; i++)
		{
			samples[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * frequency * i / rate));
		}
		final ByteArrayOutputStream wav = new ByteArrayOutputStream();
		writeAscii(wav, "RIFF");
		writeInt(wav, 36 + samples.length, 4);
		writeAscii(wav, "WAVE");
		writeAscii(wav, "fmt ");
		writeInt(wav, 16, 4);
		writeInt(wav, 1, 2);
		writeInt(wav, 1, 2);
		writeInt(wav, rate, 4);
		writeInt(wav, rate, 4);
		writeInt(wav, 1, 2);
		writeInt(wav, 8, 2);
		writeAscii(wav, "data");
		writeInt(wav, samples.length, 4);
		wav.write(samples, 0, samples.length);
		return wav.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			out.write(text.charAt(i));
		}
	}

	private static void writeInt(ByteArrayOutputStream out, int value, int bytes)
	{
		for (int i = 0; i < bytes; i++)
		{
			out.write((value >> (8 * i)) & 0xff);
		}
	}
}
