package com.dalsaDex.Quran.mp3.full;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the playlists' remote audio servers, which can't be had here. It runs on this
 * machine (loopback, port PORT) and is started by the tests and the app's start, never by the app.
 * GET or HEAD /audio/NAME.wav answers with a short WAV tone for that track name, with its
 * Content-Length; any other name under /audio/ is 404. Other paths can be served by adding a
 * handler with handle().
 */
public final class RemoteAudioServer
{
	/**
	 * The port the playlists' data (res/values/playlist_data.xml) names.
	 */
	public static final int PORT = 47231;

	private static RemoteAudioServer running;

	private final HttpServer server;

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
