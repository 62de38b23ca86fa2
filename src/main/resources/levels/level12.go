total: 20
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 1000 150 300
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 1300 150 40
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 2800 150 300
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 3100 150 41
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 3400 150 300
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 3700 150 22
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 4000 150 300
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 4300 150 24
rot: 0 0 0
scale: 1 1 1
object: destroyer
pos: 1800 150 20
rot: 0 0 0
scale: 1 1 1
object: destroyer
pos: 2300 150 20
rot: 0 0 0
scale: 1 1 1
object: boss_submarine
pos: 5400 150 20
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 600 250 21
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 1300 250 35
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 2000 250 13
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 2700 250 30
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 3400 250 29
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 4100 250 13
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 4800 250 35
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 5500 250 20
rot: 0 0 0
scale: 1 1 1
