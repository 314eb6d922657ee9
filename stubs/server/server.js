/*
 * Backend replacement (a stand-in for the app's real server, which can't be had here).
 *
 * A small in-memory server that answers what com.velvaza.wbear.app.network.socketio.SocketIoNetworkClient
 * calls, in the JSON shapes that data/ModelParser reads and with the codes that error/ErrorManager maps
 * (401 unauthorized, 402 subscription required, 403 forbidden, 404 not found, 409 already exists,
 * 410 out of sync). Nothing is canned: every reply is computed from what earlier calls stored, and
 * everything is lost when the process stops.
 *
 * HTTP (JSON bodies):
 *   POST /login           {email, password}            -> {rainbowToken, userId, profiles: [{_idProfile}]}
 *                                                                                  (401 on a wrong pair)
 *   POST /users           {email, password}            -> {rainbowToken, userId}   (409 if the email exists)
 *   POST /resetpassword   {email, universe}            -> {}                       (404 for an unknown email)
 *   POST /bear/albums/<albumId>      multipart, parts thumbnail/square/fullsize/video, header media-type
 *                                    -> the media object (as getMedia answers it)
 *   POST /bear/chatmedia/<senderId>  multipart, part chatmedia -> {_id}
 *   GET  /bear/media/<mediaId>?size=thumbnail|square|fullsize|video   the uploaded bytes
 *   GET  /bear/avatar/<profileId>?size=...                            the bytes of the profile's avatar
 *        (404 when the profile has no avatar: no placeholder is served)
 *   GET  /terms, /privacy   the terms of service and privacy policy pages (tos_url, privacy_url): a plain page each
 *   Uploads check the x-access-rainbow-token header when it is sent; without it the uploader is the
 *   album's owner (or the sender in the path).
 *
 * socket.io (Socket.IO v4 protocol, what the Java socket.io-client 2.x speaks), namespace /bear:
 *   The handshake must carry the header x-access-rainbow-token. With a valid token the server emits
 *   "socketReady"; otherwise it emits "error" {code: 401} and disconnects.
 *   Every request is emitted with one JSON object (getMyProfiles: none) and an acknowledgement. The ack
 *   is (null, payload) on success and ({code}) on failure. Action requests answer (null, {code: 200}).
 *   Pushed: "newActivity" (an activity), "chatEvent" (a chat event), "displayPopUp" (a popup).
 *
 * Purchases stay in force: every account is unpaid, uploadGoogleReceipt answers {code: 415} (not
 * validated), validateVoucher answers 404 (no coupon is known). Rules for unpaid accounts: favourites
 * and profile search answer 402; follows, blocks, pending album requests and the videos of others
 * streamed have limits (403 when a paid limit is reached, 402 when an unpaid one is).
 *
 * TEST-ONLY routes (only tests call them; the app never does):
 *   POST /test/subscription {email, status: "subscribed"|"unsubscribed", baseLine?}  makes an account paid
 *   POST /test/avatar       {email}  takes the avatar off the account's profile, as the staff would (J10)
 *   POST /test/events       {event fields ..., parties: [...]}  -> {_id}  stores an event
 *   POST /test/popup        {profileId, actionTitle?, actionURL?, media: [{url}]}  pushes displayPopUp
 *   POST /test/ads          {name, url, media-type}  stores an ad
 *
 * Start: stubs/server/start.sh [port]   (listens on 127.0.0.1 only, default port 3000).
 */
'use strict';

const http = require('node:http');
const crypto = require('node:crypto');
const { Server } = require('socket.io');

const TOKEN_HEADER = 'x-access-rainbow-token';
const UNIVERSE = 'bear';
const PAGE = 20;
const ACTIVITY_PAGE = 25;
const CHAT_PAGE = 50;
const CHAT_LOG_MAX = 1000;

// Limits per account kind: 0 means the feature needs a subscription (402).
const LIMITS = {
  unpaid: { follow: 100, block: 10, favorite: 0, albumRequests: 5, search: 0, videos: 3 },
  paid: { follow: 5000, block: 500, favorite: 500, albumRequests: 500, search: 1, videos: Infinity },
};

// Server configuration: the feeds every account sees, the tag catalogue and the product catalogue.
const FEEDS = [
  { name: 'public', title: 'Following' },
  { name: 'private', title: 'Private' },
  { name: 'local', title: 'Near me' },
  { name: 'worldwide', title: 'Worldwide' },
];
const LOCAL_FEED_RADIUS = 100000; // meters

const TAG_CATALOGUE = [
  { name: 'looks', localized: 'Looks', order: 1, tags: ['bear', 'cub', 'otter', 'wolf', 'muscle', 'chub'] },
  { name: 'interests', localized: 'Interests', order: 2, tags: ['friends', 'chat', 'dates', 'relationship', 'networking'] },
];

const localizedTag = (t) => t[0].toUpperCase() + t.slice(1);
// A tag as the catalogue names it, from its name or its localized text (the app sends the text its chips show, and a
// profile's tags are stored and answered in the form it sent).
const catalogueTag = (tag) => TAG_CATALOGUE.flatMap((g) => g.tags).find((t) => tag === t || tag === localizedTag(t)) || null;

const PRODUCTS = [
  { productId: 'premium', basePlan: [
    { ID: 'premium-monthly', duration: '01_month' },
    { ID: 'premium-quarterly', duration: '03_months' },
    { ID: 'premium-yearly', duration: '12_months' },
  ] },
];

class HttpError extends Error {
  constructor(code) { super(`code ${code}`); this.code = code; }
}
const fail = (code) => { throw new HttpError(code); };

const newId = () => crypto.randomBytes(12).toString('hex');
const now = () => new Date();
const iso = (d) => (d ? new Date(d).toISOString() : undefined);

function hashPassword(password, salt = crypto.randomBytes(16).toString('hex')) {
  return { salt, hash: crypto.scryptSync(String(password), salt, 32).toString('hex') };
}

function checkPassword(account, password) {
  const { hash } = hashPassword(password, account.salt);
  return crypto.timingSafeEqual(Buffer.from(hash, 'hex'), Buffer.from(account.hash, 'hex'));
}

// Great-circle distance in meters.
function distance(a, b) {
  if (!a || !b) return undefined;
  const rad = (x) => (x * Math.PI) / 180;
  const dLat = rad(b.latitude - a.latitude);
  const dLon = rad(b.longitude - a.longitude);
  const h = Math.sin(dLat / 2) ** 2 + Math.cos(rad(a.latitude)) * Math.cos(rad(b.latitude)) * Math.sin(dLon / 2) ** 2;
  return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
}

function position(p) {
  if (!p || typeof p.latitude !== 'number' || typeof p.longitude !== 'number') return null;
  return { latitude: p.latitude, longitude: p.longitude };
}

function defaultNotifications() {
  const entry = (preview) => (preview === undefined ? { enable: true, sound: true } : { enable: true, sound: true, preview });
  return {
    follow: entry(), likeMedia: entry(), commentMedia: entry(), chat: entry(true),
    requestAccessToPrivateAlbum: entry(), unlockPrivateAlbum: entry(),
  };
}

// Pages a list (already in display order) by an item id: "after" gives the items following it,
// "before" the items preceding it.
function pageBy(list, idOf, { after, before, limit = PAGE }) {
  if (after !== undefined) {
    const i = list.findIndex((x) => idOf(x) === after);
    if (i < 0) fail(404);
    return list.slice(i + 1, i + 1 + limit);
  }
  if (before !== undefined) {
    const i = list.findIndex((x) => idOf(x) === before);
    if (i < 0) fail(404);
    return list.slice(Math.max(0, i - limit), i);
  }
  return list.slice(0, limit);
}

function createStore() {
  return {
    accounts: new Map(), // id -> account
    emails: new Map(), // lower-cased email -> account id
    tokens: new Map(), // token -> account id
    profiles: new Map(),
    albums: new Map(),
    media: new Map(),
    activities: [],
    reports: [],
    rooms: new Map(),
    messages: new Map(),
    events: new Map(),
    ads: [],
    chatClock: 0,
  };
}

function createApp() {
  const db = createStore();
  const sockets = new Set(); // connected /bear sockets, each with data.accountId

  // region Accounts
  function createAccount(email, password) {
    if (typeof email !== 'string' || typeof password !== 'string' || !email || !password) fail(400);
    const key = email.trim().toLowerCase();
    if (db.emails.has(key)) fail(409);
    const account = {
      id: newId(), email: key, ...hashPassword(password), role: 'user', activeProfileId: null,
      subscription: { status: 'unsubscribed' }, settings: { user: { safeMode: false } },
      deviceTokens: [], passwordResets: [], createdAt: now(),
    };
    db.accounts.set(account.id, account);
    db.emails.set(key, account.id);
    return account;
  }

  function issueToken(account) {
    const token = crypto.randomBytes(24).toString('hex');
    db.tokens.set(token, account.id);
    return { rainbowToken: token, userId: account.id };
  }

  function accountByToken(token) {
    const id = token && db.tokens.get(String(token));
    return id ? db.accounts.get(id) : null;
  }

  const isPaid = (account) => account.subscription.status === 'subscribed';
  const limits = (account) => (isPaid(account) ? LIMITS.paid : LIMITS.unpaid);

  function checkLimit(account, kind, count) {
    const limit = limits(account)[kind];
    if (count >= limit) fail(isPaid(account) ? 403 : 402);
  }
  // endregion

  // region Profiles
  function liveProfile(id) {
    const p = typeof id === 'string' ? db.profiles.get(id) : null;
    return p && !p.deleted ? p : null;
  }

  function createProfile(account, name) {
    if (typeof name !== 'string' || !name.trim()) fail(400);
    const existing = [...db.profiles.values()].find((p) => p.accountId === account.id && !p.deleted && p.universe === UNIVERSE);
    if (existing) fail(409);
    const profile = {
      id: newId(), accountId: account.id, universe: UNIVERSE, name: name.trim(), avatar: null, description: null,
      tags: { myTags: [], mySearch: [] }, detailedInformation: {}, albums: [], location: null,
      horizontalAccuracy: null, lastActive: now(), following: new Map(), favorites: new Map(), blocks: new Map(), watchedVideos: new Set(),
      notifications: defaultNotifications(), chatLog: [], chatLogDroppedUntil: null, deleted: false, createdAt: now(),
    };
    for (const isPublic of [true, false]) {
      const album = { id: newId(), profileId: profile.id, isPublic, media: [], requested: new Map(), authorized: new Map() };
      db.albums.set(album.id, album);
      profile.albums.push(album.id);
    }
    db.profiles.set(profile.id, profile);
    account.activeProfileId = profile.id;
    return profile;
  }

  const blockedBetween = (a, b) => a.blocks.has(b.id) || b.blocks.has(a.id);

  // A profile another one may see: it exists and neither has blocked the other.
  function visibleProfile(viewer, id) {
    const p = liveProfile(id);
    if (!p || (viewer && viewer.id !== p.id && blockedBetween(viewer, p))) fail(404);
    return p;
  }

  const followers = (p) => [...db.profiles.values()].filter((x) => !x.deleted && x.following.has(p.id));

  function canSeeAlbum(viewer, album) {
    return album.isPublic || (viewer && (viewer.id === album.profileId || album.authorized.has(viewer.id)));
  }

  function hasConversation(a, b) {
    return [...db.rooms.values()].some((r) => r.type === 'CONVERSATION' && r.participants.length === 2
      && r.participants.every((x) => !x.hidden) && r.participants.some((x) => x.id === a.id) && r.participants.some((x) => x.id === b.id));
  }

  function albumJson(viewer, album, full) {
    const visible = canSeeAlbum(viewer, album);
    const media = album.media.map((id) => db.media.get(id)).filter(Boolean).sort((a, b) => b.createdAt - a.createdAt);
    const json = {
      _id: album.id, _idProfile: album.profileId, isPublic: album.isPublic, numberOfMedia: media.length,
      granted: Boolean(visible),
      media: visible ? media.map((m) => (full ? mediaJson(viewer, m) : { _id: m.id })) : [],
    };
    const owner = viewer && viewer.id === album.profileId;
    json.authorized = [...album.authorized].filter(([id]) => owner || (viewer && id === viewer.id))
      .map(([profileId, date]) => ({ profileId, authorizeDate: iso(date) }));
    json.requested = [...album.requested].filter(([id]) => owner || (viewer && id === viewer.id))
      .map(([profileId, date]) => ({ profileId, requestDate: iso(date) }));
    return json;
  }

  function profileJson(viewer, p, full) {
    return {
      _id: p.id, name: p.name, avatar: p.avatar || undefined, description: p.description ?? undefined,
      distance: viewer && viewer.id !== p.id ? distance(viewer.location, p.location) : undefined,
      tags: { myTags: [...p.tags.myTags], mySearch: [...p.tags.mySearch] },
      detailedInformation: { ...p.detailedInformation },
      albums: p.albums.map((id) => albumJson(viewer, db.albums.get(id), full)),
      numberOfFollowers: followers(p).length,
      numberOfFollowing: [...p.following.keys()].filter((id) => liveProfile(id)).length,
      isFollowing: Boolean(viewer && viewer.following.has(p.id)),
      isFavorite: Boolean(viewer && viewer.favorites.has(p.id)),
      lastActive: iso(p.lastActive),
      connected: Boolean(viewer && viewer.id !== p.id && hasConversation(viewer, p)),
    };
  }

  // An entry of the profile lists (followers, following, favourites, likes, search, around me).
  function listEntry(viewer, p, itemId, date) {
    return {
      _id: itemId, profileId: p.id, avatar: p.avatar || undefined, name: p.name,
      distance: distance(viewer.location, p.location), date: iso(date), lastActive: iso(p.lastActive),
    };
  }
  // endregion

  // region Media
  function mediaJson(viewer, m) {
    return {
      _id: m.id, _idProfile: m.profileId, _idContainer: m.containerId, 'container-type': m.containerType,
      'media-type': m.mediaType, liked: Boolean(viewer && m.likes.has(viewer.id)),
      reactions: { numberOfAll: m.likes.size },
      comments: m.comments.map((c) => ({ UUID: c.UUID, _idProfile: c.profileId, content: c.content, date: iso(c.date) })),
      _created_at: iso(m.createdAt),
    };
  }

  function visibleMedia(viewer, id) {
    const m = typeof id === 'string' ? db.media.get(id) : null;
    if (!m || m.deleted) fail(404);
    const owner = liveProfile(m.profileId);
    if (!owner) fail(404);
    if (viewer.id !== owner.id && blockedBetween(viewer, owner)) fail(404);
    if (m.containerType === 'albums' && !canSeeAlbum(viewer, db.albums.get(m.containerId))) fail(403);
    return m;
  }

  function storeUpload(profile, containerType, containerId, mediaType, parts) {
    const m = {
      id: newId(), profileId: profile.id, containerType, containerId, mediaType, parts,
      likes: new Map(), comments: [], createdAt: now(), deleted: false,
    };
    db.media.set(m.id, m);
    if (containerType === 'albums') db.albums.get(containerId).media.push(m.id);
    return m;
  }
  // endregion

  // region Activities and pushes
  function pushToProfile(profileId, event, payload) {
    for (const s of sockets) {
      const account = db.accounts.get(s.data.accountId);
      if (account && account.activeProfileId === profileId) s.emit(event, payload);
    }
  }

  function addActivity(receiverId, actor, type, extra = {}) {
    if (receiverId === actor.id) return;
    const activity = {
      _id: newId(), _idProfile: receiverId, date: iso(now()), type,
      payload: { _idProfile: actor.id, ...extra },
    };
    db.activities.push(activity);
    pushToProfile(receiverId, 'newActivity', activity);
  }
  // endregion

  // region Chat
  function chatDate() {
    // Chat events get strictly increasing dates, so "since" never skips or repeats one.
    db.chatClock = Math.max(Date.now(), db.chatClock + 1);
    return new Date(db.chatClock);
  }

  function messageJson(msg) {
    return { uuid: msg.uuid, chatRoomId: msg.roomId, _idSender: msg.senderId, type: msg.type, payload: msg.payload, published: iso(msg.published) };
  }

  function roomJson(room) {
    const last = room.lastMessageId && db.messages.get(room.lastMessageId);
    return {
      _id: room.id, type: room.type, name: room.name ?? undefined, firstMessageId: room.firstMessageId ?? undefined,
      participants: room.participants.map((x) => {
        const p = db.profiles.get(x.id);
        const read = x.lastRead && db.messages.get(x.lastRead.messageId);
        const delivered = x.lastDelivered && db.messages.get(x.lastDelivered.messageId);
        return {
          _idProfile: x.id, avatar: p.avatar || undefined, name: p.name, joiningDate: iso(x.joiningDate),
          privileges: room.type === 'GROUP' ? x.privileges : undefined,
          lastReadMessageId: read ? read.uuid : undefined, lastReadMessageDate: read ? iso(read.published) : undefined,
          lastReadDate: read ? iso(x.lastRead.date) : undefined,
          lastDeliveredMessageId: delivered ? delivered.uuid : undefined,
          lastDeliveredMessageDate: delivered ? iso(delivered.published) : undefined,
          lastDeliveredDate: delivered ? iso(x.lastDelivered.date) : undefined,
        };
      }),
      lastMessage: last && !last.deleted ? { _created_at: iso(last.published), type: 'MESSAGE_ADDED', _idChatRoom: room.id, payload: messageJson(last) } : undefined,
    };
  }

  // Logs a chat event for each given profile (for getChatEvents) and pushes it to them, except `skip`.
  function chatEvent(profileIds, type, room, payload, skip) {
    const date = chatDate();
    const event = JSON.parse(JSON.stringify({ _created_at: iso(date), type, _idChatRoom: room.id, payload }));
    for (const id of profileIds) {
      const p = db.profiles.get(id);
      if (!p || p.deleted) continue;
      p.chatLog.push({ date, event });
      if (p.chatLog.length > CHAT_LOG_MAX) p.chatLogDroppedUntil = p.chatLog.shift().date;
      if (id !== skip) pushToProfile(id, 'chatEvent', event);
    }
    return event;
  }

  function roomOf(profile, roomId) {
    const room = typeof roomId === 'string' ? db.rooms.get(roomId) : null;
    const me = room && room.participants.find((x) => x.id === profile.id);
    if (!room || !me) fail(404);
    return { room, me };
  }
  // endregion

  // region Socket requests: name -> (context, request) => reply object or array
  const requireProfile = (ctx) => {
    const p = liveProfile(ctx.account.activeProfileId);
    if (!p) fail(403);
    p.lastActive = now();
    return p;
  };
  const ok = { code: 200 };

  function configJson(account) {
    const paid = isPaid(account);
    return {
      userId: account.id, role: account.role,
      profiles: [...db.profiles.values()].filter((p) => p.accountId === account.id && !p.deleted)
        .map((p) => ({ _idProfile: p.id, universe: p.universe, isActive: p.id === account.activeProfileId, avatar: p.avatar || undefined })),
      subscriptionInfo: {
        status: account.subscription.status, baseLine: account.subscription.baseLine,
        lastPurchaseDate: iso(account.subscription.lastPurchaseDate), expirationDate: iso(account.subscription.expirationDate),
      },
      features: { pictures: { canPublish: true }, video: { canPublish: paid, maximumDuration: paid ? 60 : 0 } },
      settings: { user: { safeMode: account.settings.user.safeMode } },
      feeds: FEEDS.map((f) => ({ ...f })),
    };
  }

  function profilesList(ctx, me, entries, req) {
    // entries: [{profile, itemId, date}] of live, non-blocked profiles
    let list = entries.filter((e) => e.profile && !e.profile.deleted && (e.profile.id === me.id || !blockedBetween(me, e.profile)));
    if (typeof req.search === 'string' && req.search) {
      const s = req.search.toLowerCase();
      list = list.filter((e) => e.profile.name.toLowerCase().includes(s));
    }
    const sorts = {
      date: (a, b) => b.date - a.date,
      name: (a, b) => a.profile.name.localeCompare(b.profile.name),
      distance: (a, b) => (distance(me.location, a.profile.location) ?? Infinity) - (distance(me.location, b.profile.location) ?? Infinity),
    };
    list.sort(sorts[req.sortBy] || sorts.date);
    const limit = Number.isInteger(req.limit) && req.limit > 0 ? req.limit : PAGE;
    return pageBy(list, (e) => e.itemId, { after: req.from, before: req.to, limit })
      .map((e) => listEntry(me, e.profile, e.itemId, e.date));
  }

  function feedEntries(me, name) {
    const all = [...db.media.values()].filter((m) => !m.deleted && m.containerType === 'albums');
    const owner = (m) => liveProfile(m.profileId);
    const usable = all.filter((m) => owner(m) && (m.profileId === me.id || !blockedBetween(me, owner(m))));
    const album = (m) => db.albums.get(m.containerId);
    switch (name) {
      case 'public':
        return usable.filter((m) => album(m).isPublic && (m.profileId === me.id || me.following.has(m.profileId)));
      case 'private':
        return usable.filter((m) => !album(m).isPublic && album(m).authorized.has(me.id));
      case 'local':
        return usable.filter((m) => album(m).isPublic && (distance(me.location, owner(m).location) ?? Infinity) <= LOCAL_FEED_RADIUS);
      case 'worldwide':
        return usable.filter((m) => album(m).isPublic);
      default:
        return fail(404);
    }
  }

  const handlers = {
    // Account and configuration
    getConfiguration: (ctx) => configJson(ctx.account),
    updateUser: (ctx, req) => {
      const user = (req && req.user) || {};
      if (typeof user.safeMode === 'boolean') ctx.account.settings.user.safeMode = user.safeMode;
      return configJson(ctx.account);
    },
    updateUserEmail: (ctx, req) => {
      if (typeof req.email !== 'string' || !req.email) fail(400);
      const key = req.email.trim().toLowerCase();
      const owner = db.emails.get(key);
      if (owner && owner !== ctx.account.id) fail(409);
      db.emails.delete(ctx.account.email);
      ctx.account.email = key;
      db.emails.set(key, ctx.account.id);
      return ok;
    },
    updateUserPassword: (ctx, req) => {
      if (typeof req.password !== 'string' || !req.password) fail(400);
      Object.assign(ctx.account, hashPassword(req.password));
      return ok;
    },
    setSettings: (ctx, req) => {
      const user = req.user || {};
      if (typeof user.safeMode !== 'boolean') fail(400);
      ctx.account.settings.user.safeMode = user.safeMode;
      return ok;
    },
    setDeviceToken: (ctx, req) => {
      if (typeof req.deviceToken !== 'string') fail(400);
      if (!ctx.account.deviceTokens.some((t) => t.deviceToken === req.deviceToken)) {
        ctx.account.deviceTokens.push({ platform: req.platform, deviceToken: req.deviceToken, date: now() });
      }
      return ok;
    },
    getProducts: (ctx) => PRODUCTS.map((p) => ({
      productId: p.productId,
      basePlan: p.basePlan.map((b) => ({
        ...b, isCurrentPlan: isPaid(ctx.account) && ctx.account.subscription.baseLine === b.ID,
        currentProductId: isPaid(ctx.account) ? p.productId : undefined,
      })),
    })),
    validateVoucher: () => fail(404),
    uploadGoogleReceipt: (ctx, req) => {
      if (!req.receiptData || !req.receiptData.receipt) fail(400);
      // No receipt can be checked with Google here: it is never validated.
      return { code: 415 };
    },
    getAds: (ctx, req) => db.ads.filter((a) => a.name === req.name).map((a) => ({ url: a.url, 'media-type': a['media-type'] })),

    // Profiles
    setActiveProfile: (ctx, req) => {
      const p = liveProfile(req.profileId);
      if (!p) fail(404);
      if (p.accountId !== ctx.account.id) fail(403);
      ctx.account.activeProfileId = p.id;
      return ok;
    },
    createProfile: (ctx, req) => {
      const p = createProfile(ctx.account, req.name);
      return profileJson(p, p, true);
    },
    getMyProfiles: (ctx) => [...db.profiles.values()].filter((p) => p.accountId === ctx.account.id && !p.deleted)
      .map((p) => profileJson(p, p, true)),
    deleteMyProfile: (ctx, req) => {
      const p = liveProfile(req.profileId);
      if (!p) fail(404);
      if (p.accountId !== ctx.account.id) fail(403);
      p.deleted = true;
      if (ctx.account.activeProfileId === p.id) ctx.account.activeProfileId = null;
      return ok;
    },
    updateProfileName: (ctx, req) => {
      const me = requireProfile(ctx);
      if (typeof req.name !== 'string' || !req.name.trim()) fail(400);
      me.name = req.name.trim();
      return ok;
    },
    updateProfileAvatar: (ctx, req) => {
      const me = requireProfile(ctx);
      const m = db.media.get(req.avatar);
      if (!m || m.deleted) fail(404);
      if (m.profileId !== me.id) fail(403);
      me.avatar = m.id;
      return ok;
    },
    updateProfileDescription: (ctx, req) => {
      const me = requireProfile(ctx);
      me.description = req.description ?? null;
      return ok;
    },
    updateProfileDetailedInformation: (ctx, req) => {
      const me = requireProfile(ctx);
      for (const key of ['location', 'weight', 'height', 'dateOfBirth', 'aboutMe']) {
        if (key in req) {
          if (req[key] === null) delete me.detailedInformation[key];
          else me.detailedInformation[key] = req[key];
        }
      }
      return ok;
    },
    addTagToProfile: (ctx, req) => {
      const me = requireProfile(ctx);
      const list = me.tags[req.type];
      if (!list || typeof req.tag !== 'string') fail(400);
      const tag = catalogueTag(req.tag);
      if (!tag) fail(404);
      if (!list.some((t) => catalogueTag(t) === tag)) list.push(req.tag);
      return ok;
    },
    removeTagFromProfile: (ctx, req) => {
      const me = requireProfile(ctx);
      const list = me.tags[req.type];
      if (!list) fail(400);
      const i = list.findIndex((t) => catalogueTag(t) === catalogueTag(req.tag));
      if (i < 0) fail(404);
      list.splice(i, 1);
      return ok;
    },
    getProfile: (ctx, req) => {
      const me = requireProfile(ctx);
      if (Array.isArray(req.profileId)) {
        return req.profileId.map((id) => liveProfile(id)).filter((p) => p && (p.id === me.id || !blockedBetween(me, p)))
          .map((p) => profileJson(me, p, req.fullProfile === true));
      }
      return profileJson(me, visibleProfile(me, req.profileId), req.fullProfile === true);
    },
    watchingProfile: (ctx, req) => {
      const me = requireProfile(ctx);
      const p = visibleProfile(me, req.profileId);
      addActivity(p.id, me, 'watchingProfile');
      return ok;
    },
    getTags: (ctx, req) => {
      // The catalogue never changes while the server runs: a client that has it since a date gets nothing new.
      if (req && req.date) return [];
      return TAG_CATALOGUE.map((g) => ({
        _id: g.name, name: g.name, localized: g.localized, order: g.order,
        tags: g.tags.map((t, i) => ({ name: t, localized: localizedTag(t), weight: i })),
      }));
    },
    setGeo: (ctx, req) => {
      const me = requireProfile(ctx);
      const pos = position(req.position);
      if (!pos) fail(400);
      me.location = pos;
      me.horizontalAccuracy = req.horizontalAccuracy ?? null;
      return ok;
    },

    // Follows, favourites, blocks, reports
    follow: (ctx, req) => {
      const me = requireProfile(ctx);
      const p = visibleProfile(me, req.profileId);
      if (p.id === me.id) fail(403);
      if (!me.following.has(p.id)) {
        checkLimit(ctx.account, 'follow', me.following.size);
        me.following.set(p.id, { id: newId(), date: now() });
        addActivity(p.id, me, 'follow');
      }
      return ok;
    },
    unfollow: (ctx, req) => {
      const me = requireProfile(ctx);
      if (!me.following.delete(req.profileId)) fail(404);
      return ok;
    },
    addProfileToFavorites: (ctx, req) => {
      const me = requireProfile(ctx);
      const p = visibleProfile(me, req.profileId);
      if (p.id === me.id) fail(403);
      if (!me.favorites.has(p.id)) {
        checkLimit(ctx.account, 'favorite', me.favorites.size);
        me.favorites.set(p.id, { id: newId(), date: now() });
      }
      return ok;
    },
    removeProfileFromFavorites: (ctx, req) => {
      const me = requireProfile(ctx);
      if (!me.favorites.delete(req.profileId)) fail(404);
      return ok;
    },
    blockProfile: (ctx, req) => {
      const me = requireProfile(ctx);
      const p = liveProfile(req.profileId);
      if (!p) fail(404);
      if (p.id === me.id) fail(403);
      if (!me.blocks.has(p.id)) {
        checkLimit(ctx.account, 'block', me.blocks.size);
        me.blocks.set(p.id, { id: newId(), date: now() });
        me.following.delete(p.id);
        me.favorites.delete(p.id);
        p.following.delete(me.id);
        p.favorites.delete(me.id);
      }
      return ok;
    },
    unblockProfile: (ctx, req) => {
      const me = requireProfile(ctx);
      if (!me.blocks.delete(req.profileId)) fail(404);
      return ok;
    },
    reportAbuse: (ctx, req) => {
      const me = requireProfile(ctx);
      if (typeof req.reason !== 'string') fail(400);
      const target = req.profileId !== undefined ? ['profile', req.profileId]
        : req.mediaId !== undefined ? ['media', req.mediaId]
          : req.commentId !== undefined ? ['comment', req.commentId] : fail(400);
      const exists = {
        profile: (id) => liveProfile(id),
        media: (id) => db.media.has(id) && !db.media.get(id).deleted,
        comment: (id) => [...db.media.values()].some((m) => m.comments.some((c) => c.UUID === id)),
      }[target[0]](target[1]);
      if (!exists) fail(404);
      db.reports.push({ _id: newId(), reporter: me.id, type: target[0], id: target[1], reason: req.reason, date: now() });
      return ok;
    },

    // Profile lists
    getBlocked: (ctx, req) => {
      const me = requireProfile(ctx);
      const list = [...me.blocks].map(([id, b]) => ({ p: db.profiles.get(id), b }))
        .filter((x) => x.p && !x.p.deleted).sort((a, b) => b.b.date - a.b.date);
      const limit = Number.isInteger(req.count) && req.count > 0 ? req.count : PAGE;
      return pageBy(list, (x) => x.b.id, { after: req.olderThan, before: req.newerThan, limit })
        .map((x) => ({ _id: x.b.id, profileId: x.p.id, name: x.p.name, date: iso(x.b.date) }));
    },
    getFollowers: (ctx, req) => {
      const me = requireProfile(ctx);
      const p = visibleProfile(me, req.profileId);
      return profilesList(ctx, me, followers(p).map((f) => ({ profile: f, itemId: f.following.get(p.id).id, date: f.following.get(p.id).date })), req);
    },
    getFollowing: (ctx, req) => {
      const me = requireProfile(ctx);
      const p = visibleProfile(me, req.profileId);
      return profilesList(ctx, me, [...p.following].map(([id, f]) => ({ profile: liveProfile(id), itemId: f.id, date: f.date })), req);
    },
    getFavorites: (ctx, req) => {
      const me = requireProfile(ctx);
      return profilesList(ctx, me, [...me.favorites].map(([id, f]) => ({ profile: liveProfile(id), itemId: f.id, date: f.date })), req);
    },
    getMediaLikes: (ctx, req) => {
      const me = requireProfile(ctx);
      const m = visibleMedia(me, req.mediaId);
      return profilesList(ctx, me, [...m.likes].map(([id, l]) => ({ profile: liveProfile(id), itemId: l.id, date: l.date })), req);
    },
    searchProfile: (ctx, req) => {
      const me = requireProfile(ctx);
      checkLimit(ctx.account, 'search', 0);
      const all = [...db.profiles.values()].filter((p) => !p.deleted && p.id !== me.id)
        .map((p) => ({ profile: p, itemId: p.id, date: p.lastActive }));
      return profilesList(ctx, me, all, req);
    },

    // Albums and media
    getAlbum: (ctx, req) => {
      const me = requireProfile(ctx);
      const album = db.albums.get(req.albumId);
      if (!album) fail(404);
      visibleProfile(me, album.profileId);
      return albumJson(me, album, true);
    },
    getMedia: (ctx, req) => {
      const me = requireProfile(ctx);
      return mediaJson(me, visibleMedia(me, req.mediaId));
    },
    deleteMedia: (ctx, req) => {
      const me = requireProfile(ctx);
      const m = visibleMedia(me, req.mediaId);
      if (m.profileId !== me.id) fail(403);
      m.deleted = true;
      if (m.containerType === 'albums') {
        const album = db.albums.get(m.containerId);
        album.media = album.media.filter((id) => id !== m.id);
      }
      if (me.avatar === m.id) me.avatar = null;
      return ok;
    },
    likeMedia: (ctx, req) => {
      const me = requireProfile(ctx);
      const m = visibleMedia(me, req.mediaId);
      if (!m.likes.has(me.id)) {
        m.likes.set(me.id, { id: newId(), date: now() });
        addActivity(m.profileId, me, 'likeMedia', { _idMedia: m.id });
      }
      return ok;
    },
    unlikeMedia: (ctx, req) => {
      const me = requireProfile(ctx);
      const m = visibleMedia(me, req.mediaId);
      if (!m.likes.delete(me.id)) fail(404);
      return ok;
    },
    addCommentToMedia: (ctx, req) => {
      const me = requireProfile(ctx);
      const m = visibleMedia(me, req.mediaId);
      if (typeof req.UUID !== 'string' || typeof req.content !== 'string') fail(400);
      if (m.comments.some((c) => c.UUID === req.UUID)) fail(409);
      m.comments.push({ UUID: req.UUID, profileId: me.id, content: req.content, date: now() });
      addActivity(m.profileId, me, 'commentMedia', { _idMedia: m.id, UUID: req.UUID });
      return ok;
    },
    updateMediaComment: (ctx, req) => {
      const me = requireProfile(ctx);
      const m = visibleMedia(me, req.mediaId);
      const c = m.comments.find((x) => x.UUID === req.UUID);
      if (!c) fail(404);
      if (c.profileId !== me.id) fail(403);
      if (typeof req.updatedContent !== 'string') fail(400);
      c.content = req.updatedContent;
      return ok;
    },
    removeCommentFromMedia: (ctx, req) => {
      const me = requireProfile(ctx);
      const m = visibleMedia(me, req.mediaId);
      const i = m.comments.findIndex((x) => x.UUID === req.UUID);
      if (i < 0) fail(404);
      if (m.comments[i].profileId !== me.id && m.profileId !== me.id) fail(403);
      m.comments.splice(i, 1);
      return ok;
    },
    getVideoStream: (ctx, req) => {
      const me = requireProfile(ctx);
      const m = visibleMedia(me, req.mediaId);
      if (m.mediaType !== 'Video' || !m.parts.video) fail(404);
      if (m.profileId !== me.id && !me.watchedVideos.has(m.id)) {
        checkLimit(ctx.account, 'videos', me.watchedVideos.size);
        me.watchedVideos.add(m.id);
      }
      return { url: `${ctx.baseUrl}/bear/media/${m.id}?size=video` };
    },

    // Private albums
    requestAccessToPrivateAlbum: (ctx, req) => {
      const me = requireProfile(ctx);
      const album = db.albums.get(req.albumId);
      if (!album || album.isPublic) fail(404);
      const owner = visibleProfile(me, album.profileId);
      if (owner.id === me.id) fail(403);
      if (album.authorized.has(me.id) || album.requested.has(me.id)) fail(409);
      const pending = [...db.albums.values()].filter((a) => a.requested.has(me.id)).length;
      checkLimit(ctx.account, 'albumRequests', pending);
      album.requested.set(me.id, now());
      addActivity(owner.id, me, 'requestAccessToPrivateAlbum', { _idAlbum: album.id });
      return ok;
    },
    cancelRequestAccessToPrivateAlbum: (ctx, req) => {
      const me = requireProfile(ctx);
      const album = db.albums.get(req.albumId);
      if (!album || !album.requested.delete(me.id)) fail(404);
      return ok;
    },
    removeAccessFromPrivateAlbum: (ctx, req) => {
      const me = requireProfile(ctx);
      const album = db.albums.get(req.albumId);
      if (!album || !album.authorized.delete(me.id)) fail(404);
      return ok;
    },
    unlockPrivateAlbum: (ctx, req) => {
      const me = requireProfile(ctx);
      const album = db.albums.get(req.albumId);
      if (!album || album.isPublic) fail(404);
      if (album.profileId !== me.id) fail(403);
      const p = visibleProfile(me, req.profileId);
      if (p.id === me.id) fail(403);
      album.requested.delete(p.id);
      if (!album.authorized.has(p.id)) {
        album.authorized.set(p.id, now());
        addActivity(p.id, me, 'unlockPrivateAlbum', { _idAlbum: album.id });
      }
      return ok;
    },
    lockPrivateAlbum: (ctx, req) => {
      const me = requireProfile(ctx);
      const album = db.albums.get(req.albumId);
      if (!album) fail(404);
      if (album.profileId !== me.id) fail(403);
      if (!album.authorized.delete(req.profileId)) fail(404);
      return ok;
    },
    denyAccessToPrivateAlbum: (ctx, req) => {
      const me = requireProfile(ctx);
      const album = db.albums.get(req.albumId);
      if (!album) fail(404);
      if (album.profileId !== me.id) fail(403);
      if (!album.requested.delete(req.profileId)) fail(404);
      return ok;
    },

    // Feeds and people near
    getFeedByName: (ctx, req) => {
      const me = requireProfile(ctx);
      const list = feedEntries(me, req.name).sort((a, b) => b.createdAt - a.createdAt);
      return pageBy(list, (m) => m.id, { after: req.from, before: req.to }).map((m) => {
        const owner = db.profiles.get(m.profileId);
        const album = db.albums.get(m.containerId);
        return {
          mediaId: m.id, profileId: owner.id, albumId: album.id, avatar: owner.avatar || undefined, name: owner.name,
          'media-type': m.mediaType, distance: owner.id === me.id ? undefined : distance(me.location, owner.location),
          publishedAt: iso(m.createdAt), liked: m.likes.has(me.id), reactions: { numberOfAll: m.likes.size },
          isPrivateAlbumAccessible: canSeeAlbum(me, album) && !album.isPublic, containerIsPublic: album.isPublic,
        };
      });
    },
    getFeedNear: (ctx, req) => {
      const me = requireProfile(ctx);
      const pos = position(req.position);
      if (!pos) fail(400);
      me.location = pos;
      me.horizontalAccuracy = req.horizontalAccuracy ?? null;
      const origin = position(req.reference) || pos;
      const filter = req.filter || {};
      const matches = (have, wanted) => !Array.isArray(wanted) || wanted.length === 0 || wanted.some((t) => have.some((h) => catalogueTag(h) === catalogueTag(t)));
      const activeSince = Number.isInteger(req.lastActive) ? Date.now() - req.lastActive * 60000 : -Infinity;
      return [...db.profiles.values()]
        .filter((p) => !p.deleted && p.location && (p.id === me.id || !blockedBetween(me, p)))
        .filter((p) => p.id === me.id || (matches(p.tags.myTags, filter.myTags) && matches(p.tags.mySearch, filter.mySearch)
          && p.lastActive.getTime() >= activeSince))
        .map((p) => ({ p, d: distance(origin, p.location) }))
        .sort((a, b) => a.d - b.d)
        .slice(0, 100)
        .map(({ p, d }) => ({ profileId: p.id, name: p.name, avatar: p.avatar || undefined, distance: d, lastActive: iso(p.lastActive) }));
    },

    // Activity
    getActivityHistory: (ctx, req) => {
      const me = requireProfile(ctx);
      const mine = db.activities.filter((a) => a._idProfile === me.id).reverse();
      return pageBy(mine, (a) => a._id, { after: req.from, limit: ACTIVITY_PAGE });
    },
    getProfileNotificationsSetup: (ctx) => ({ notifications: JSON.parse(JSON.stringify(requireProfile(ctx).notifications)) }),
    updateProfileNotificationsSetup: (ctx, req) => {
      const me = requireProfile(ctx);
      const n = req.notifications;
      if (!n) fail(400);
      for (const key of Object.keys(me.notifications)) {
        const e = n[key];
        if (!e) continue;
        if (typeof e.enable !== 'boolean' || typeof e.sound !== 'boolean') fail(400);
        me.notifications[key] = typeof e.preview === 'boolean' ? { enable: e.enable, sound: e.sound, preview: e.preview } : { enable: e.enable, sound: e.sound };
      }
      return ok;
    },

    // Events and parties
    getEvents: (ctx, req) => {
      const me = requireProfile(ctx);
      const pos = position(req.position) || me.location;
      return [...db.events.values()].sort((a, b) => a.start - b.start).map((e) => eventJson(me, e, pos, false));
    },
    getEvent: (ctx, req) => {
      const me = requireProfile(ctx);
      const e = db.events.get(req.eventId);
      if (!e) fail(404);
      return eventJson(me, e, me.location, true);
    },
    registerToEvent: (ctx, req) => {
      const me = requireProfile(ctx);
      const e = db.events.get(req.eventId);
      if (!e) fail(404);
      e.attendants.add(me.id);
      return ok;
    },
    unregisterFromEvent: (ctx, req) => {
      const me = requireProfile(ctx);
      const e = db.events.get(req.eventId);
      if (!e || !e.attendants.delete(me.id)) fail(404);
      return ok;
    },
    registerToParty: (ctx, req) => {
      const me = requireProfile(ctx);
      const party = findParty(req.partyId);
      party.attendants.add(me.id);
      return ok;
    },
    unregisterFromParty: (ctx, req) => {
      const me = requireProfile(ctx);
      if (!findParty(req.partyId).attendants.delete(me.id)) fail(404);
      return ok;
    },

    // Chat
    getChatEvents: (ctx, req) => {
      const me = requireProfile(ctx);
      let since = null;
      if (req.since !== undefined) {
        since = new Date(req.since);
        if (Number.isNaN(since.getTime())) fail(400);
        // Events after this date were dropped from the log: the client can't catch up incrementally.
        if (me.chatLogDroppedUntil && since < me.chatLogDroppedUntil) fail(410);
      }
      // A full sync after the log dropped its oldest events starts from the rooms as they stand.
      const rooms = !since && me.chatLogDroppedUntil ? [...db.rooms.values()]
        .filter((r) => r.participants.some((x) => x.id === me.id && !x.hidden))
        .map((r) => ({ date: me.chatLogDroppedUntil, event: { _created_at: iso(me.chatLogDroppedUntil), type: 'CHATROOM_ADDED', _idChatRoom: r.id, payload: roomJson(r) } })) : [];
      const events = [...rooms, ...me.chatLog.filter((e) => !since || e.date > since)];
      const start = req.sequence === undefined ? 0 : req.sequence;
      if (!Number.isInteger(start) || start < 0 || start > events.length) fail(410);
      const page = events.slice(start, start + CHAT_PAGE);
      const next = start + page.length;
      return {
        events: page.map((e) => e.event),
        lastEventDate: page.length ? iso(page[page.length - 1].date) : undefined,
        sequence: next < events.length ? next : undefined,
      };
    },
    newChatRoom: (ctx, req) => {
      const me = requireProfile(ctx);
      if (req.type !== 'GROUP' && req.type !== 'CONVERSATION') fail(400);
      if (!Array.isArray(req.participants)) fail(400);
      const others = [...new Set(req.participants)].filter((id) => id !== me.id).map((id) => visibleProfile(me, id));
      if (others.length === 0 || (req.type === 'CONVERSATION' && others.length !== 1)) fail(400);
      if (req.type === 'CONVERSATION') {
        const existing = [...db.rooms.values()].find((r) => r.type === 'CONVERSATION'
          && r.participants.some((x) => x.id === me.id) && r.participants.some((x) => x.id === others[0].id));
        if (existing) {
          const mine = existing.participants.find((x) => x.id === me.id);
          if (mine.hidden) {
            mine.hidden = false;
            chatEvent([me.id], 'CHATROOM_ADDED', existing, roomJson(existing));
          }
          return roomJson(existing);
        }
      }
      const joined = now();
      const room = {
        id: newId(), type: req.type, name: req.type === 'GROUP' ? String(req.name ?? '') : null,
        participants: [me, ...others].map((p, i) => ({ id: p.id, joiningDate: joined, privileges: i === 0 ? 'admin' : 'member', hidden: false })),
        firstMessageId: null, lastMessageId: null,
      };
      db.rooms.set(room.id, room);
      chatEvent(room.participants.map((x) => x.id), 'CHATROOM_ADDED', room, roomJson(room), me.id);
      return roomJson(room);
    },
    deleteChatRoom: (ctx, req) => {
      const me = requireProfile(ctx);
      const { room, me: mine } = roomOf(me, req.chatRoomId);
      if (mine.hidden) fail(404);
      mine.hidden = true;
      chatEvent([me.id], 'DELETE_CHATROOM', room, undefined, me.id);
      return ok;
    },
    sendMessage: (ctx, req) => {
      const me = requireProfile(ctx);
      const { room } = roomOf(me, req.chatRoomId);
      if (typeof req.uuid !== 'string' || !req.payload) fail(400);
      const previous = db.messages.get(req.uuid);
      if (previous) {
        if (previous.senderId !== me.id) fail(409);
        return messageJson(previous);
      }
      const valid = {
        TEXT: (p) => typeof p.message === 'string',
        LOCATION: (p) => typeof p.latitude === 'number' && typeof p.longitude === 'number',
        IMAGE: (p) => typeof p.imageId === 'string' && db.media.has(p.imageId) && typeof p.width === 'number' && typeof p.height === 'number',
      }[req.type];
      if (!valid || !valid(req.payload)) fail(400);
      // A participant who blocked the sender (or was blocked) makes the room unreachable.
      const others = room.participants.filter((x) => x.id !== me.id).map((x) => db.profiles.get(x.id));
      if (others.some((p) => p.deleted || blockedBetween(me, p))) fail(404);
      const msg = { uuid: req.uuid, roomId: room.id, senderId: me.id, type: req.type, payload: { ...req.payload }, published: chatDate() };
      db.messages.set(msg.uuid, msg);
      if (!room.firstMessageId) room.firstMessageId = msg.uuid;
      room.lastMessageId = msg.uuid;
      for (const x of room.participants) {
        if (x.hidden) {
          x.hidden = false;
          chatEvent([x.id], 'CHATROOM_ADDED', room, roomJson(room));
        }
      }
      chatEvent(room.participants.map((x) => x.id), 'MESSAGE_ADDED', room, messageJson(msg), me.id);
      return messageJson(msg);
    },
    deleteMessage: (ctx, req) => {
      const me = requireProfile(ctx);
      const msg = db.messages.get(req.uuid);
      if (!msg || msg.deleted) fail(404);
      if (msg.senderId !== me.id) fail(403);
      msg.deleted = true;
      return ok;
    },
    markMessageAsRead: (ctx, req) => {
      const me = requireProfile(ctx);
      const { room, me: mine } = roomOf(me, req.chatRoomId);
      const msg = db.messages.get(req.uuid);
      if (!msg || msg.roomId !== room.id) fail(404);
      mine.lastRead = { messageId: msg.uuid, date: now() };
      if (!mine.lastDelivered || db.messages.get(mine.lastDelivered.messageId).published < msg.published) {
        mine.lastDelivered = { messageId: msg.uuid, date: now() };
      }
      chatEvent(room.participants.filter((x) => !x.hidden).map((x) => x.id), 'CHATROOM_MODIFIED', room, roomJson(room), me.id);
      return ok;
    },
  };

  function findParty(partyId) {
    for (const e of db.events.values()) {
      const party = e.parties.find((p) => p.UUID === partyId);
      if (party) return party;
    }
    return fail(404);
  }

  function eventJson(me, e, pos, detailed) {
    const attendants = [...e.attendants].map((id) => liveProfile(id)).filter((p) => p && (p.id === me.id || !blockedBetween(me, p)));
    const json = {
      _id: e.id, cover: e.cover, summary: e.summary, tag: e.tag, start: iso(e.start), end: iso(e.end), timezone: e.timezone,
      city: e.city, distance: distance(pos, e.location), attendantsCount: attendants.length, expected: e.attendants.has(me.id),
    };
    if (!detailed) return json;
    return {
      ...json, description: e.description, url: e.url, ticket_url: e.ticket_url,
      attendants: attendants.map((p) => ({ profileId: p.id, avatar: p.avatar || undefined, name: p.name })),
      parties: e.parties.map((p) => ({
        UUID: p.UUID, name: p.name, description: p.description, start: iso(p.start), end: iso(p.end), timezone: p.timezone,
        location: p.location || undefined, venue: p.venue, address: p.address, hotspot: p.hotspot,
        attendantsCount: p.attendants.size, expected: p.attendants.has(me.id),
      })),
    };
  }
  // endregion

  // region HTTP
  async function readBody(req, max = 250 * 1024 * 1024) {
    const chunks = [];
    let size = 0;
    for await (const chunk of req) {
      size += chunk.length;
      if (size > max) fail(413);
      chunks.push(chunk);
    }
    return Buffer.concat(chunks);
  }

  async function readJson(req) {
    try {
      const value = JSON.parse((await readBody(req, 1024 * 1024)).toString('utf8') || '{}');
      if (value === null || typeof value !== 'object' || Array.isArray(value)) fail(400);
      return value;
    } catch (e) {
      if (e instanceof HttpError) throw e;
      return fail(400);
    }
  }

  async function readParts(req) {
    const type = req.headers['content-type'] || '';
    if (!type.startsWith('multipart/form-data')) fail(400);
    const body = await readBody(req);
    let form;
    try {
      form = await new Response(body, { headers: { 'content-type': type } }).formData();
    } catch {
      fail(400);
    }
    const parts = {};
    for (const [name, value] of form.entries()) {
      if (typeof value === 'string') continue;
      parts[name] = { contentType: value.type || 'application/octet-stream', bytes: Buffer.from(await value.arrayBuffer()) };
    }
    return parts;
  }

  function send(res, status, json) {
    const body = JSON.stringify(json ?? {});
    res.writeHead(status, { 'content-type': 'application/json', 'content-length': Buffer.byteLength(body) });
    res.end(body);
  }

  function uploader(req, ownerId) {
    const token = req.headers[TOKEN_HEADER];
    if (token === undefined) return liveProfile(ownerId);
    const account = accountByToken(token);
    if (!account) fail(401);
    const p = liveProfile(account.activeProfileId);
    if (!p) fail(403);
    return p;
  }

  const routes = [
    ['POST', /^\/login$/, async (req) => {
      const body = await readJson(req);
      const id = typeof body.email === 'string' && db.emails.get(body.email.trim().toLowerCase());
      const account = id && db.accounts.get(id);
      if (!account || typeof body.password !== 'string' || !checkPassword(account, body.password)) fail(401);
      // The app goes on from the account's profiles: none, create one; one, use it; more, choose.
      const profiles = [...db.profiles.values()].filter((p) => p.accountId === account.id && !p.deleted)
        .map((p) => ({ _idProfile: p.id }));
      return [200, { ...issueToken(account), profiles }];
    }],
    ['POST', /^\/users$/, async (req) => {
      const body = await readJson(req);
      return [201, issueToken(createAccount(body.email, body.password))];
    }],
    ['POST', /^\/resetpassword$/, async (req) => {
      const body = await readJson(req);
      const id = typeof body.email === 'string' && db.emails.get(body.email.trim().toLowerCase());
      if (!id) fail(404);
      // No mail can be sent from here: the reset request is only recorded.
      db.accounts.get(id).passwordResets.push({ token: crypto.randomBytes(16).toString('hex'), universe: body.universe, date: now() });
      return [200, {}];
    }],
    ['POST', /^\/bear\/albums\/([^/]+)$/, async (req, [albumId]) => {
      const album = db.albums.get(albumId);
      if (!album || !liveProfile(album.profileId)) fail(404);
      const profile = uploader(req, album.profileId);
      if (profile.id !== album.profileId) fail(403);
      const mediaType = req.headers['media-type'];
      if (mediaType !== 'Picture' && mediaType !== 'Video') fail(400);
      const parts = await readParts(req);
      const formats = mediaType === 'Video' ? ['video'] : ['thumbnail', 'square', 'fullsize'];
      if (!formats.some((f) => parts[f])) fail(400);
      const m = storeUpload(profile, 'albums', album.id, mediaType, parts);
      return [200, mediaJson(profile, m)];
    }],
    ['POST', /^\/bear\/chatmedia\/([^/]+)$/, async (req, [senderId]) => {
      if (!liveProfile(senderId)) fail(404);
      const profile = uploader(req, senderId);
      if (profile.id !== senderId) fail(403);
      const parts = await readParts(req);
      if (!parts.chatmedia) fail(400);
      const m = storeUpload(profile, 'chatmedia', senderId, req.headers['media-type'] || 'Picture', parts);
      return [200, { _id: m.id }];
    }],
    ['GET', /^\/bear\/media\/([^/]+)$/, async (req, [id], url) => {
      const m = db.media.get(id);
      if (!m || m.deleted) fail(404);
      return ['bytes', pickPart(m, url.searchParams.get('size'))];
    }],
    ['GET', /^\/bear\/avatar\/([^/]+)$/, async (req, [profileId], url) => {
      const p = liveProfile(profileId);
      const m = p && p.avatar && db.media.get(p.avatar);
      if (!m || m.deleted) fail(404);
      return ['bytes', pickPart(m, url.searchParams.get('size'))];
    }],
    ['GET', /^\/(terms|privacy)$/, async (req, [page]) => {
      const title = page === 'terms' ? 'Terms of service' : 'Privacy policy';
      const html = `<!doctype html><meta charset="utf-8"><title>${title}</title><h1>${title}</h1>`
        + '<p>The replacement server holds no text of its own for this page.</p>';
      return ['bytes', { contentType: 'text/html; charset=utf-8', bytes: Buffer.from(html) }];
    }],
    // TEST-ONLY routes: nothing in the app calls them.
    ['POST', /^\/test\/subscription$/, async (req) => {
      const body = await readJson(req);
      const id = typeof body.email === 'string' && db.emails.get(body.email.trim().toLowerCase());
      if (!id) fail(404);
      if (body.status !== 'subscribed' && body.status !== 'unsubscribed') fail(400);
      const account = db.accounts.get(id);
      account.subscription = body.status === 'subscribed'
        ? { status: 'subscribed', baseLine: body.baseLine || PRODUCTS[0].basePlan[0].ID, lastPurchaseDate: now(), expirationDate: new Date(Date.now() + 30 * 86400000) }
        : { status: 'unsubscribed' };
      return [200, configJson(account).subscriptionInfo];
    }],
    ['POST', /^\/test\/avatar$/, async (req) => {
      const body = await readJson(req);
      const id = typeof body.email === 'string' && db.emails.get(body.email.trim().toLowerCase());
      if (!id) fail(404);
      // The picture stays in its album; the profile has no avatar until its owner sets one.
      for (const p of db.profiles.values()) if (p.accountId === id && !p.deleted) p.avatar = null;
      return [200, {}];
    }],
    ['POST', /^\/test\/events$/, async (req) => {
      const b = await readJson(req);
      const need = ['cover', 'summary', 'description', 'start', 'end', 'timezone', 'city', 'url'];
      if (need.some((k) => typeof b[k] !== 'string')) fail(400);
      const e = {
        id: newId(), cover: b.cover, summary: b.summary, description: b.description, tag: b.tag, start: new Date(b.start),
        end: new Date(b.end), timezone: b.timezone, city: b.city, location: position(b.location), url: b.url,
        ticket_url: b.ticket_url, attendants: new Set(),
        parties: (b.parties || []).map((p) => ({
          UUID: newId(), name: p.name, description: p.description, start: new Date(p.start), end: p.end ? new Date(p.end) : null,
          timezone: p.timezone || b.timezone, location: position(p.location), venue: p.venue, address: p.address,
          hotspot: Boolean(p.hotspot), attendants: new Set(),
        })),
      };
      db.events.set(e.id, e);
      return [200, { _id: e.id, parties: e.parties.map((p) => p.UUID) }];
    }],
    ['POST', /^\/test\/popup$/, async (req) => {
      const b = await readJson(req);
      if (!liveProfile(b.profileId) || !Array.isArray(b.media)) fail(404);
      pushToProfile(b.profileId, 'displayPopUp', { actionTitle: b.actionTitle, actionURL: b.actionURL, media: b.media });
      return [200, {}];
    }],
    ['POST', /^\/test\/ads$/, async (req) => {
      const b = await readJson(req);
      if (typeof b.name !== 'string' || typeof b.url !== 'string') fail(400);
      db.ads.push({ name: b.name, url: b.url, 'media-type': b['media-type'] || 'Picture' });
      return [200, {}];
    }],
  ];

  function pickPart(m, size) {
    const names = Object.keys(m.parts);
    const name = size && m.parts[size] ? size : (names.length === 1 ? names[0] : (!size ? (m.parts.fullsize ? 'fullsize' : names[0]) : null));
    if (!name) fail(404);
    return m.parts[name];
  }

  async function handleHttp(req, res) {
    const url = new URL(req.url, 'http://localhost');
    try {
      for (const [method, pattern, handler] of routes) {
        const match = pattern.exec(url.pathname);
        if (!match || method !== req.method) continue;
        const [status, payload] = await handler(req, match.slice(1).map(decodeURIComponent), url);
        if (status === 'bytes') {
          res.writeHead(200, { 'content-type': payload.contentType, 'content-length': payload.bytes.length });
          res.end(payload.bytes);
        } else {
          send(res, status, payload);
        }
        return;
      }
      fail(404);
    } catch (e) {
      if (!(e instanceof HttpError)) console.error(e);
      send(res, e instanceof HttpError ? e.code : 500, { code: e instanceof HttpError ? e.code : 500 });
    }
  }
  // endregion

  const httpServer = http.createServer((req, res) => {
    // socket.io answers its own path; everything else is ours.
    if (!req.url.startsWith('/socket.io/')) handleHttp(req, res);
  });
  const io = new Server(httpServer, { serveClient: false, cors: { origin: false } });

  io.of('/bear').on('connection', (socket) => {
    const account = accountByToken(socket.handshake.headers[TOKEN_HEADER]);
    if (!account) {
      socket.emit('error', { code: 401 });
      socket.disconnect(true);
      return;
    }
    socket.data.accountId = account.id;
    sockets.add(socket);
    socket.on('disconnect', () => sockets.delete(socket));
    socket.onAny((event, ...args) => {
      const ack = typeof args[args.length - 1] === 'function' ? args.pop() : null;
      const handler = Object.prototype.hasOwnProperty.call(handlers, event) ? handlers[event] : null;
      const request = args[0] && typeof args[0] === 'object' ? args[0] : {};
      const host = socket.handshake.headers.host;
      const ctx = { account: db.accounts.get(socket.data.accountId), baseUrl: `http://${host}` };
      let reply;
      try {
        if (!db.tokens.has(String(socket.handshake.headers[TOKEN_HEADER]))) fail(401);
        if (!handler) fail(404);
        reply = [null, handler(ctx, request)];
      } catch (e) {
        if (!(e instanceof HttpError)) console.error(e);
        reply = [{ code: e instanceof HttpError ? e.code : 500 }];
      }
      // JSON round trip drops the undefined fields.
      if (ack) ack(...JSON.parse(JSON.stringify(reply)));
    });
    socket.emit('socketReady');
  });

  return {
    httpServer,
    io,
    listen(port = 3000, host = '127.0.0.1') {
      return new Promise((resolve) => httpServer.listen(port, host, () => resolve(httpServer.address().port)));
    },
    close() {
      return new Promise((resolve) => io.close(() => resolve()));
    },
  };
}

module.exports = { createApp };

if (require.main === module) {
  const port = Number(process.argv[2] || process.env.PORT || 3000);
  createApp().listen(port, '127.0.0.1').then((p) => console.log(`replacement server on http://127.0.0.1:${p} (socket.io namespace /bear)`));
}
