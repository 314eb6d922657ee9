'use strict';

const test = require('node:test');
const assert = require('node:assert');
const { io } = require('socket.io-client');
const { createApp } = require('../server');

let app;
let base;
const opened = [];

test.before(async () => {
  app = createApp();
  base = `http://127.0.0.1:${await app.listen(0)}`;
});
test.after(async () => {
  opened.forEach((s) => s.close());
  await app.close();
});

const post = async (path, body) => {
  const res = await fetch(base + path, { method: 'POST', body: JSON.stringify(body) });
  return { status: res.status, json: await res.json() };
};

// Connects to /bear the way the app does (token in a handshake header) and waits for socketReady.
function connect(token) {
  const socket = io(`${base}/bear`, { forceNew: true, transports: ['polling'], extraHeaders: { 'x-access-rainbow-token': token } });
  opened.push(socket);
  return new Promise((resolve, reject) => {
    socket.once('socketReady', () => resolve(socket));
    socket.once('error', reject);
  });
}

const request = (socket, event, body) => new Promise((resolve) => {
  const args = body === undefined ? [] : [body];
  socket.emit(event, ...args, (error, payload) => resolve(error ? { error } : { payload }));
});

async function user(email, name) {
  const { json } = await post('/users', { email, password: 'secret' });
  const socket = await connect(json.rainbowToken);
  const { payload } = await request(socket, 'createProfile', { name });
  return { socket, profile: payload, token: json.rainbowToken };
}

test('log-in with the right and the wrong password, sign-up conflict', async () => {
  assert.strictEqual((await post('/users', { email: 'Ann@x.org', password: 'pw1' })).status, 201);
  assert.strictEqual((await post('/users', { email: 'ann@x.org', password: 'pw2' })).status, 409);
  const right = await post('/login', { email: 'ann@x.org', password: 'pw1' });
  assert.strictEqual(right.status, 200);
  assert.match(right.json.rainbowToken, /^[0-9a-f]{48}$/);
  assert.deepStrictEqual(right.json.profiles, []);
  assert.deepStrictEqual(await post('/login', { email: 'ann@x.org', password: 'pw2' }), { status: 401, json: { code: 401 } });
});

test('socket: bad token gets error 401; requests are acknowledged with payloads or codes', async () => {
  await assert.rejects(connect('nope'), (e) => e.code === 401);
  const { socket, profile } = await user('bob@x.org', 'Bob');
  assert.strictEqual(profile.name, 'Bob');
  assert.deepStrictEqual(profile.albums.map((a) => a.isPublic), [true, false]);
  const config = (await request(socket, 'getConfiguration', {})).payload;
  assert.deepStrictEqual(config.profiles, [{ _idProfile: profile._id, universe: 'bear', isActive: true }]);
  assert.strictEqual(config.subscriptionInfo.status, 'unsubscribed');
  assert.deepStrictEqual(await request(socket, 'getProfile', { profileId: 'missing' }), { error: { code: 404 } });
  // Purchases: no receipt validates, no voucher exists, favourites need a subscription until a test makes the account paid.
  assert.deepStrictEqual((await request(socket, 'uploadGoogleReceipt', { receiptData: { receipt: {}, signature: 's' } })).payload, { code: 415 });
  assert.deepStrictEqual(await request(socket, 'validateVoucher', { voucherCode: 'FREE' }), { error: { code: 404 } });
  const other = await user('carl@x.org', 'Carl');
  assert.deepStrictEqual(await request(socket, 'addProfileToFavorites', { profileId: other.profile._id }), { error: { code: 402 } });
  await post('/test/subscription', { email: 'bob@x.org', status: 'subscribed' });
  assert.deepStrictEqual(await request(socket, 'addProfileToFavorites', { profileId: other.profile._id }), { payload: { code: 200 } });
  assert.strictEqual((await request(socket, 'getProfile', { profileId: other.profile._id })).payload.isFavorite, true);
});

test('upload to an album, read it back as media, feed entry and avatar', async () => {
  const { socket, profile, token } = await user('dan@x.org', 'Dan');
  const form = new FormData();
  form.append('square', new Blob([Buffer.from('SQUARE')], { type: 'image/jpeg' }), 'square');
  form.append('fullsize', new Blob([Buffer.from('FULL')], { type: 'image/jpeg' }), 'fullsize');
  const publicAlbum = profile.albums[0]._id;
  const res = await fetch(`${base}/bear/albums/${publicAlbum}`, { method: 'POST', body: form, headers: { 'media-type': 'Picture', 'x-access-rainbow-token': token } });
  const media = await res.json();
  assert.strictEqual(media['container-type'], 'albums');
  assert.strictEqual(media._idContainer, publicAlbum);
  assert.strictEqual(await (await fetch(`${base}/bear/media/${media._id}?size=square`)).text(), 'SQUARE');
  assert.strictEqual((await fetch(`${base}/bear/avatar/${profile._id}?size=square`)).status, 404);
  await request(socket, 'updateProfileAvatar', { avatar: media._id });
  assert.strictEqual(await (await fetch(`${base}/bear/avatar/${profile._id}?size=fullsize`)).text(), 'FULL');
  const feed = (await request(socket, 'getFeedByName', { name: 'worldwide' })).payload;
  assert.deepStrictEqual(feed.map((e) => [e.mediaId, e.albumId, e.avatar]), [[media._id, publicAlbum, media._id]]);
});

test('videos: an unpaid account streams three videos of others, the fourth needs a subscription', async () => {
  const { profile, token } = await user('gus@x.org', 'Gus');
  const videos = [];
  for (let i = 0; i < 4; i++) {
    const form = new FormData();
    form.append('video', new Blob([Buffer.from('VIDEO')], { type: 'video/mp4' }), 'video');
    const res = await fetch(`${base}/bear/albums/${profile.albums[0]._id}`, { method: 'POST', body: form, headers: { 'media-type': 'Video', 'x-access-rainbow-token': token } });
    videos.push((await res.json())._id);
  }
  const { socket } = await user('hal@x.org', 'Hal');
  for (const mediaId of videos.slice(0, 3)) assert.ok((await request(socket, 'getVideoStream', { mediaId })).payload.url);
  assert.ok((await request(socket, 'getVideoStream', { mediaId: videos[0] })).payload.url);
  assert.deepStrictEqual(await request(socket, 'getVideoStream', { mediaId: videos[3] }), { error: { code: 402 } });
});

test('chat: a sent message is pushed to the other participant and synced in pages', async () => {
  const eve = await user('eve@x.org', 'Eve');
  const fay = await user('fay@x.org', 'Fay');
  const pushed = new Promise((resolve) => fay.socket.on('chatEvent', (e) => e.type === 'MESSAGE_ADDED' && resolve(e)));
  const room = (await request(eve.socket, 'newChatRoom', { type: 'CONVERSATION', participants: [fay.profile._id] })).payload;
  assert.deepStrictEqual(room.participants.map((p) => p._idProfile), [eve.profile._id, fay.profile._id]);
  const sent = await request(eve.socket, 'sendMessage', { uuid: 'm1', chatRoomId: room._id, type: 'TEXT', payload: { message: 'hi' } });
  assert.strictEqual(sent.payload._idSender, eve.profile._id);
  const event = await pushed;
  assert.deepStrictEqual([event._idChatRoom, event.payload.uuid, event.payload.payload.message], [room._id, 'm1', 'hi']);
  const sync = (await request(fay.socket, 'getChatEvents', {})).payload;
  assert.deepStrictEqual(sync.events.map((e) => e.type), ['CHATROOM_ADDED', 'MESSAGE_ADDED']);
  assert.strictEqual(sync.sequence, undefined);
  const after = (await request(fay.socket, 'getChatEvents', { since: sync.lastEventDate })).payload;
  assert.deepStrictEqual(after.events, []);
  assert.deepStrictEqual(await request(fay.socket, 'getChatEvents', { sequence: 5 }), { error: { code: 410 } });
  await request(fay.socket, 'blockProfile', { profileId: eve.profile._id });
  assert.deepStrictEqual(await request(eve.socket, 'sendMessage', { uuid: 'm2', chatRoomId: room._id, type: 'TEXT', payload: { message: 'x' } }), { error: { code: 404 } });
});
